/*
 * Computes an HMAC-SHA256 of UTF-8 text or raw bytes, with the key given as hex, through the JCA
 * Mac class, and returns the 32-byte MAC as 64 hex characters. Every failure returns an empty
 * string instead of throwing: null data, key text that decodes to nothing, or a security
 * exception, which is logged.
 */
package com.huawei.hms.scankit.barcode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 under a hex key; the MAC comes back as hex. A MAC cannot be reversed, so decrypt
 * gives an empty string, as does a failure.
 */
public class HmacSha256Cipher implements TextCipher {
    private static final String ALGORITHM = "HmacSHA256";

    @Override
    public String encrypt(String key, String data) {
        return data == null ? "" : encrypt(key, data.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String encrypt(String key, byte[] data) {
        byte[] keyBytes = HexCodec.decode(key);
        // An odd-length or non-hex key decodes to an empty array, so it gives an empty result
        // here.
        if (keyBytes.length == 0 || data == null) {
            return "";
        }
        try {
            // A new Mac is created on every call, so calls share no state.
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(keyBytes, ALGORITHM));
            return HexCodec.encode(mac.doFinal(data));
        } catch (GeneralSecurityException e) {
            Logger2.error(ALGORITHM, e.toString());
            return "";
        }
    }

    @Override
    public String decrypt(String key, String data) {
        return "";
    }
}
