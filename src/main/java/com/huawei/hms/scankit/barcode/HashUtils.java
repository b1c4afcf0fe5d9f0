/*
 * Hashes a string and derives a key from a password, hex-encoding both through HexCodec; the
 * algorithm and charset names come from the string table. On failure, hash returns a fixed table
 * string and deriveKey returns null, so only deriveKey's result needs a null check.
 */
package com.huawei.hms.scankit.barcode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class HashUtils {
    public static String hash(String str) {
        String tag = hiddenSectionTable2.TABLE.decode(8085);
        try {
            MessageDigest instance = MessageDigest.getInstance(hiddenSectionTable2.TABLE.decode(8086));
            return HexCodec.encode(instance.digest(str.getBytes(hiddenSectionTable2.TABLE.decode(8087))));
        } catch (UnsupportedEncodingException e) {
            Logger2.w(tag, hiddenSectionTable2.TABLE.decode(8089));
            return hiddenSectionTable2.TABLE.decode(8090);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w(tag, hiddenSectionTable2.TABLE.decode(8088));
            return hiddenSectionTable2.TABLE.decode(8090);
        }
    }

    public static String deriveKey(char[] password, byte[] salt) {
        String tag = hiddenSectionTable2.TABLE.decode(8091);
        try {
            // 10000 iterations and a 128-bit key length, so the encoded key comes from 16 bytes.
            PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
            return HexCodec.encode(SecretKeyFactory.getInstance(hiddenSectionTable2.TABLE.decode(8092)).generateSecret(spec).getEncoded());
        } catch (InvalidKeySpecException e) {
            Logger2.e(tag, hiddenSectionTable2.TABLE.decode(8094));
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(tag, hiddenSectionTable2.TABLE.decode(8093));
            return null;
        }
    }
}
