/*
 * Stores protobuf extensions keyed by the identity of their containing type's default instance and
 * their field number, and hands out one process-wide instance. getInstance creates that instance
 * lazily with double-checked locking, choosing a full registry or the shared empty one by a static
 * flag. The empty registry is backed by Collections.emptyMap, so add on it throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

public class ExtensionRegistry {
	  /**
	   * Read only when getInstance first creates the instance; later changes don't affect the
	   * cached one.
	   */
	  private static boolean fullRegistryEnabled;

	  /**
	   * volatile makes the unlocked read in getInstance see a fully built registry.
	   */
	  private static volatile ExtensionRegistry instance;

	  static final ExtensionRegistry EMPTY_REGISTRY;

	  private final Map extensionsByKey;

	  static {
	    Strings.Decoder.initClass(ExtensionRegistry.class, 577);
	    EMPTY_REGISTRY = new ExtensionRegistry(true);
	  }

	  /**
	   * Builds an immutable registry with no extensions.
	   */
	  ExtensionRegistry(boolean empty) {
	    extensionsByKey = Collections.emptyMap();
	  }

	  /**
	   * A registry that takes extensions through add.
	   */
	  ExtensionRegistry() {
	    extensionsByKey = new HashMap();
	  }

	  /**
	   * A later extension with the same containing type and number replaces the earlier one.
	   */
	  public final void add(GeneratedMessageLite.GeneratedExtension extension) {
	    extensionsByKey.put(
	        new ObjectIntKey(extension.getContainingTypeDefaultInstance(), extension.getNumber()), extension);
	  }

	  private static final class ObjectIntKey {
	    private final Object object;
	    private final int number;

	    ObjectIntKey(Object object, int number) {
	      this.object = object;
	      this.number = number;
	    }

	    @Override
	    public boolean equals(Object o) {
	      if (!(o instanceof ObjectIntKey)) {
	        return false;
	      }
	      ObjectIntKey other = (ObjectIntKey) o;
	      // The object is compared by reference, so two equal but distinct default instances give
	      // different keys.
	      return object == other.object && number == other.number;
	    }

	    @Override
	    public int hashCode() {
	      // Uses the identity hash to match the reference equality above, multiplied by 65535 and
	      // offset by the number.
	      return System.identityHashCode(object) * ((1 << 16) - 1) + number;
	    }
	  }

	  public static ExtensionRegistry getInstance() {
	    ExtensionRegistry result = instance;
	    if (result == null) {
	      synchronized (ExtensionRegistry.class) {
	        // Read again under the lock, since another thread may have set the instance between
	        // the first check and locking.
	        result = instance;
	        if (result == null) {
	          if (fullRegistryEnabled) {
	            result = LiteExtensionRegistry.create();
	          } else {
	            result = EMPTY_REGISTRY;
	          }
	          instance = result;
	        }
	      }
	    }
	    return result;
	  }

	  public GeneratedMessageLite.GeneratedExtension findExtension(MessageLite type, int number) {
	    return (GeneratedMessageLite.GeneratedExtension)
	        extensionsByKey.get(new ObjectIntKey(type, number));
	  }

}
