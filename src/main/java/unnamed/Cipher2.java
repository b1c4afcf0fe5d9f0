/*
 * Encrypt is an XOR with a key stream, so calling it on ciphertext with the same nonce and initial
 * counter decrypts it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * A keyed counter-mode stream cipher: the input XORed with a key stream that starts at the
 * instance's initial counter for the given nonce.
 */
interface Cipher2 {
    void encrypt(ByteBuffer output, byte[] nonce, byte[] input) throws GeneralSecurityException;
}
