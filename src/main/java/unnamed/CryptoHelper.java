/*
 * Turns a password and salt into an AES key, then seals data with AES-GCM under a fresh random IV
 * per call. The IV is stored in front, so decrypt needs only the key. The key size chosen at
 * construction applies only to deriveKey; encrypt and decrypt take whatever key bytes are passed.
 */
package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based keys and authenticated encryption with them. encrypt gives a random 12-byte IV
 * followed by the AES-GCM ciphertext and tag; decrypt reverses it and throws on a wrong key or
 * changed data.
 */
public class CryptoHelper {
    private static final int IV_LENGTH = 12;
    private final int keyBits;

    public CryptoHelper() {
        // 256 bits, which gives a 32-byte key from deriveKey.
        this(256);
    }

    public CryptoHelper(int keyBits) {
        this.keyBits = keyBits;
    }

    /** A key of keyBits bits from the password and salt, by the named key-derivation algorithm. */
    public byte[] deriveKey(String password, byte[] salt, String algorithm, int iterations) throws Exception {
        // keyBits sets the derived length, and iterations and salt come from the caller. The
        // algorithm is a SecretKeyFactory name, such as a PBKDF2 variant.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyBits);
        try {
            return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
        } finally {
            // Clears the spec's copy of the password even when derivation fails. The caller's
            // String is not affected.
            spec.clearPassword();
        }
    }

    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call makes equal plaintexts encrypt differently. GCM requires that an
        // IV never repeat under the same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // sealed is the ciphertext followed by the 16-byte tag: 10 bytes of data give 26 sealed
        // bytes and 38 bytes of output.
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read from the first 12 bytes. Data shorter than 12 bytes makes
        // GCMParameterSpec throw IllegalArgumentException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
        // doFinal verifies the tag before returning and throws AEADBadTagException on a wrong key
        // or altered bytes. At least 28 bytes are needed for an empty message.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
