/*
 * Each call opens and loads the platform keystore afresh through open, so no keystore handle is
 * kept between calls. hasKey and deleteKey turn any failure into false or into doing nothing,
 * while transformSecret and recoverSecret pass failures to their caller.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The per-user keys in the Android keystore. transformSecret runs a secret through the user's
 * HMAC key; recoverSecret opens a secret that the user's AES key sealed (Base64 of a 12-byte IV,
 * then the AES-GCM ciphertext). Where the platform keystore is missing, no key exists.
 */
public class KeyStoreHelper {
    private static final String PROVIDER = "AndroidKeyStore";
    private final Context context;

    public KeyStoreHelper(Context context) {
        this.context = context;
    }

    private static KeyStore open() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load(null);
        return keyStore;
    }

    public boolean hasKey(String alias) {
        try {
            return open().containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteKey(String alias) {
        try {
            open().deleteEntry(alias);
        } catch (Exception ignored) {
            // No keystore or no such key: nothing to delete.
        }
    }

    public byte[] transformSecret(String alias, String secret) throws Exception {
        // KeyStore.getKey gives null for an unknown alias, and key.getAlgorithm then throws; the
        // Mac algorithm is whatever algorithm the stored key names.
        Key key = open().getKey(alias, null);
        Mac mac = Mac.getInstance(key.getAlgorithm());
        mac.init(key);
        return mac.doFinal(secret.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] recoverSecret(String alias, String sealed) throws Exception {
        // Layout: a 12-byte IV, then the ciphertext with a 128-bit (16-byte) tag, so 40 decoded
        // bytes hold 12 plaintext bytes. Fewer than 12 bytes make the length negative and the call
        // throws; a wrong key or altered data fails the tag check.
        byte[] data = Base64.decode(sealed, Base64.NO_WRAP | Base64.URL_SAFE);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, open().getKey(alias, null), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
