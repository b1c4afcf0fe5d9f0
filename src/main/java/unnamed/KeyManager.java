/*
 * Looks up a Tink Aead primitive by cipher suite name, and reports whether a given key name is
 * held.
 */
package unnamed;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.Aead;

public interface KeyManager {

    Aead getKeyset(String cipherSuite) throws GeneralSecurityException;

    boolean containsKey(String key);

}
