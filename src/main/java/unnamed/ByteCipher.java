/*
 * Two-direction contract. Both methods report failures through the checked
 * GeneralSecurityException, so callers must handle it.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Encrypts and decrypts byte arrays with a key the implementation keeps.
 */
public interface ByteCipher {
    byte[] encrypt(byte[] plaintext) throws GeneralSecurityException;

    byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException;
}
