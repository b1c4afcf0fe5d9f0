package unnamed;

import java.security.GeneralSecurityException;

public interface KeyManager {

    /**
     * Declared to throw GeneralSecurityException, so every caller must catch or propagate it.
     */
    AeadCipher getKeyset(String cipherSuite) throws GeneralSecurityException;

    boolean containsKey(String key);

}
