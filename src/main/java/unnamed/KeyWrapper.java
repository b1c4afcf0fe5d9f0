/*
 * Declares a pair of operations that turn a key into stored bytes and back again.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;

import javax.crypto.IllegalBlockSizeException;

/**
 * Wraps a key for storage and unwraps it again; the caller of StoredKeyAesCipher hands one in.
 */
public interface KeyWrapper {
    byte[] wrap(Key key) throws InvalidKeyException, IllegalBlockSizeException, KeyStoreException;

    /**
     * The algorithm name tells unwrap what kind of key the bytes hold.
     */
    Key unwrap(byte[] wrapped, String algorithm) throws GeneralSecurityException;
}
