/*
 * AES with ECB mode and no padding serves only as the raw block primitive. One use is a static
 * single-block encryption. The other is instances that act as a Cipher2 key stream: the
 * constructor prepares one cipher, and encrypt reuses it for every block.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One AES block: encrypt(key, block) runs the block cipher once on a 16-byte block with a 16-,
 * 24- or 32-byte key.
 * An instance is AES in counter mode: the counter block is the 12-byte nonce followed by a 32-bit
 * big-endian counter that starts at the instance's initial value.
 */
public final class AesCipher implements Cipher2 {
    private final Cipher blockCipher;
    private final int initialCounter;

    public AesCipher(byte[] key, int initialCounter) throws InvalidKeyException {
        try {
            blockCipher = Cipher.getInstance("AES/ECB/NoPadding");
            blockCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (InvalidKeyException e) {
            // An InvalidKeyException is rethrown unchanged. Other setup failures, such as a
            // missing algorithm or the IllegalArgumentException SecretKeySpec raises for an empty
            // key, are wrapped, so callers only ever handle InvalidKeyException.
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new InvalidKeyException(e);
        }
        this.initialCounter = initialCounter;
    }

    public static byte[] encrypt(byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // With NoPadding, a block whose length is not a multiple of 16 makes doFinal throw
        // IllegalBlockSizeException.
        return cipher.doFinal(block);
    }

    @Override
    public void encrypt(ByteBuffer output, byte[] nonce, byte[] input) throws GeneralSecurityException {
        byte[] counterBlock = new byte[16];
        // The nonce must have at least 12 bytes, or arraycopy throws. Only the first 12 are used.
        System.arraycopy(nonce, 0, counterBlock, 0, 12);
        int counter = initialCounter;
        // The counter rises by one per 16-byte block. With initial counter 2 and 40 input bytes,
        // the blocks use counters 2, 3 and 4, and only the first 8 bytes of the last stream block
        // are used.
        for (int pos = 0; pos < input.length; pos += 16, counter++) {
            // Only bytes 12..15 are rewritten each round, big-endian. int overflow keeps the same
            // 32-bit pattern as unsigned counting, so after 0xFFFFFFFF the counter wraps to 0.
            ByteBuffer.wrap(counterBlock, 12, 4).putInt(counter);
            byte[] stream = blockCipher.doFinal(counterBlock);
            for (int i = 0; i < 16 && pos + i < input.length; i++) {
                // Writes at output's position and advances it, so output needs room for
                // input.length bytes. Decryption is this same XOR.
                output.put((byte) (input[pos + i] ^ stream[i]));
            }
        }
    }
}
