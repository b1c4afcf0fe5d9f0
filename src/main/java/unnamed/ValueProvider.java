/*
 * Interface whose get returns a protobuf MessageLite.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public interface ValueProvider {
	MessageLite get();
}
