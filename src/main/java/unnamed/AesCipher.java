package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One AES block: encrypt(key, block) runs the block cipher once on a 16-byte block with a 16-,
 * 24- or 32-byte key.
 */
public final class AesCipher {
    private AesCipher() {
    }

    public static byte[] encrypt(byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(block);
    }
}
