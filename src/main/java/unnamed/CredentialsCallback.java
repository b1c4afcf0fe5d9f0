/*
 * Binder interface that delivers a single AuthResponse through onResult.
 */
package unnamed;

import android.os.IInterface;

public interface CredentialsCallback extends IInterface {
    void onResult(AuthResponse response);
}
