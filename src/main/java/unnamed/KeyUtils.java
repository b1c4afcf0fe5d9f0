/*
 * Derives AES keys from secrets and salts through CryptoHelper and seals or opens values with
 * them. wrapPrivateKey and unwrapKey pair up under one fixed iteration count: unwrapKey takes the
 * bytes that wrapPrivateKey's Base64 text decodes to, with the base path's UTF-8 bytes as salt,
 * and gives back Base64 text of the key encoding. decryptTokenKey opens a server-sent token key
 * with an RSA private key, and encryptTokenKey seals a token key for storage; both give "" on any
 * failure.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Key handling of the token-key exchange. Secrets become AES keys through PBKDF2 (HMAC-SHA256)
 * salted with a storage path or stored salt; sealed values are Base64 of CryptoHelper's output.
 */
final class KeyUtils {
    private static final String KDF = "PBKDF2WithHmacSHA256";

    private KeyUtils() {
    }

    /** The AES key for a secret under a storage path. */
    static byte[] deriveKey(CryptoHelper helper, String secret, String path, int iterations) throws Exception {
        return helper.deriveKey(secret, path.getBytes(StandardCharsets.UTF_8), KDF, iterations);
    }

    /** A fresh random user key: 32 bytes as lowercase hex. */
    static String generateUserKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        // (b >> 4) & 15 keeps a negative byte's sign out of the high digit, so byte -1 gives "ff";
        // 32 bytes give 64 lowercase characters.
        for (byte b : key) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    /** Seals the Base64 of a private key's encoding with the user key, salted with the app's base path. */
    static String wrapPrivateKey(byte[] encoded, String userKey, Context context) throws Exception {
        CryptoHelper helper = new CryptoHelper();
        // This iteration count must equal the one in unwrapKey, or the derived key differs and
        // opening fails.
        byte[] key = helper.deriveKey(userKey, StoragePaths.getBasePath(context).getBytes(StandardCharsets.UTF_8), KDF, 27692);
        // The encoding is sealed as Base64 text, so opening yields that text, not the raw
        // encoding.
        byte[] text = Base64.encode(encoded, Base64.NO_WRAP);
        return Base64.encodeToString(helper.encrypt(text, key), Base64.NO_WRAP);
    }

    /** Opens a sealed key with the secret and salt; gives the sealed Base64 text's bytes. */
    static byte[] unwrapKey(byte[] wrapped, byte[] salt, String secret) throws Exception {
        CryptoHelper helper = new CryptoHelper();
        return helper.decrypt(wrapped, helper.deriveKey(secret, salt, KDF, 27692));
    }

    /** The first entry of the server's key object, or "" when it has none. */
    static String extractEncryptedKey(JSONObject keys) {
        Iterator<String> names = keys.keys();
        // An object with no entries gives "".
        return names.hasNext() ? keys.optString(names.next()) : "";
    }

    /**
     * Opens one token key from the server: the RSA-sealed AES key opens the Base64 IV and AES-GCM
     * ciphertext, bound to the session id. Gives "" when any step fails.
     */
    static String decryptTokenKey(String sealedData, String sessionId, String sealedKey, PrivateKey privateKey,
                                  Context context) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            // The RSA step yields the raw AES key bytes; a result whose length is not an AES key
            // size fails when the cipher is initialized.
            byte[] aesKey = rsa.doFinal(Base64.decode(sealedKey, Base64.NO_WRAP));
            byte[] data = Base64.decode(sealedData, Base64.NO_WRAP);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
            // The session id is authenticated data, so ciphertext made under one session fails the
            // tag check under another.
            aes.updateAAD(sessionId.getBytes(StandardCharsets.UTF_8));
            return new String(aes.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key, a tag mismatch or too-short data all land here and read as
            // "".
            return "";
        }
    }

    /** Seals a token key for local storage under the path; gives "" when it fails. */
    static String encryptTokenKey(String tokenKey, String secret, String path, int iterations) {
        try {
            CryptoHelper helper = new CryptoHelper(256);
            byte[] key = deriveKey(helper, secret, path, iterations);
            return Base64.encodeToString(helper.encrypt(tokenKey.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The number that ends a suite text ("...-2" gives 2), 0 when it ends otherwise. */
    static int getSuffixLength(String suite) {
        int start = suite.length();
        // At most nine trailing digits are read, so the number always fits an int: "x1234567890"
        // gives 234567890, "abc-2" gives 2 and "" gives 0.
        while (start > 0 && Character.isDigit(suite.charAt(start - 1)) && suite.length() - start < 9) {
            start--;
        }
        return start == suite.length() ? 0 : Integer.parseInt(suite.substring(start));
    }
}
