/*
 * Public-key encryption of text or bytes under a hex-encoded X.509 key, with the algorithm,
 * transformation and charset names read from StringTable; the result is the hex-encoded
 * ciphertext. The text overload turns data into bytes and calls the byte overload, which decodes
 * and parses the key and then calls the private encrypt. Every checked exception is caught, logged
 * through Logger2 and answered with a table string or, in the private encrypt, an empty array.
 */
package com.huawei.hms.scankit.barcode;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher implements TextCipher {
    @Override
    public String decrypt(String key, String data) {
        // Both inputs are ignored, and the result is always the same table string.
        Logger2.info(StringTable.Lookup.get(8245), StringTable.Lookup.get(8246));
        return StringTable.Lookup.get(8247);
    }

    @Override
    public String encrypt(String publicKey, byte[] data) {
        String message;
        // Null or empty data is logged and answered with the same string as a key failure.
        if (data != null && data.length != 0) {
            try {
                // The key arrives hex-encoded and is parsed as an X.509 encoded public key. A
                // failed encryption yields an empty array, which is still hex-encoded and
                // returned.
                return HexCodec.encode(encrypt(data, parsePublicKey(HexCodec.decode(publicKey))));
            } catch (NoSuchAlgorithmException e) {
                message = StringTable.Lookup.get(8251);
            } catch (InvalidKeySpecException e) {
                message = StringTable.Lookup.get(8250);
            }

            Logger2.error(StringTable.Lookup.get(8249), message);
            // Both key failures reach this point; the logged message tells them apart, but the
            // returned string does not.
            return StringTable.Lookup.get(8248);
        } else {
            Logger2.error(StringTable.Lookup.get(8249), StringTable.Lookup.get(8252));
            return StringTable.Lookup.get(8248);
        }
    }

    @Override
    public String encrypt(String publicKey, String data) {
        // data must not be null: getBytes on null throws NullPointerException, which nothing here
        // catches, unlike the null check in the byte overload.
        String result;
        try {
            // An unsupported charset name gives a fixed fallback string instead of an exception.
            result = encrypt(publicKey, data.getBytes(StringTable.Lookup.get(8253)));
        } catch (UnsupportedEncodingException e) {
            Logger2.info(StringTable.Lookup.get(8254), StringTable.Lookup.get(8255));
            result = StringTable.Lookup.get(8256);
        }

        return result;
    }

    private PublicKey parsePublicKey(byte[] encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
        // The algorithm name is read from the table on each call, and generatePublic throws
        // InvalidKeySpecException when the bytes do not form a key of that algorithm.
        return KeyFactory.getInstance(StringTable.Lookup.get(8235)).generatePublic(keySpec);
    }

    private byte[] encrypt(byte[] data, PublicKey publicKey) {
        String tag = StringTable.Lookup.get(8236);
        String message;
        try {
            if (publicKey == null) {
                // A null key is raised as this exception so it shares the catch chain below.
                throw new UnsupportedEncodingException(StringTable.Lookup.get(8238));
            }
            // A new Cipher is created on every call, so no cipher state carries over between
            // calls.
            Cipher cipher = Cipher.getInstance(StringTable.Lookup.get(8237));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The whole input goes through one doFinal call. Input too long for the cipher raises
            // IllegalBlockSizeException and ends in the empty array.
            return cipher.doFinal(data);
        } catch (UnsupportedEncodingException e) {
            message = StringTable.Lookup.get(8244);
        } catch (NoSuchAlgorithmException e) {
            message = StringTable.Lookup.get(8243);
        } catch (InvalidKeyException e) {
            message = StringTable.Lookup.get(8242);
        } catch (NoSuchPaddingException e) {
            message = StringTable.Lookup.get(8241);
        } catch (BadPaddingException e) {
            message = StringTable.Lookup.get(8240);
        } catch (IllegalBlockSizeException e) {
            message = StringTable.Lookup.get(8239);
        }

        // One log line is written per failure, under the tag read at the start.
        Logger2.error(tag, message);
        // On any failure, callers get an empty array rather than an exception.
        return new byte[0];
    }
}
