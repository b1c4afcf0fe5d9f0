// Stands in for a result callback passed to a service (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.IInterface;

public interface ResultSink extends IInterface {
}
