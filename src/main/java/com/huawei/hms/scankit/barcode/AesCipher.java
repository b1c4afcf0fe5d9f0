/*
 * Encrypts bytes with a key given as a HexCodec string and an IV from HexCodec.generateIv,
 * returning the IV's HexCodec text followed by the ciphertext's. It also decrypts HexCodec
 * ciphertext with a key-and-IV string whose first 32 characters are the key. Both directions use a
 * javax.crypto Cipher whose transformation and key algorithm are read from iaq.L. The caught
 * checked crypto exceptions are logged through Logger2 and turned into a fixed string or an empty
 * array instead of being thrown.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements TextCipher {
    /**
     * Charset used to turn decrypted bytes back into text in decryptToString.
     */
    public static final Charset CHARSET = Charset.forName(iaq.L.a(7701));

    /**
     * Passes the first argument on as the HexCodec key and the bytes of the second argument as the
     * data. If that encoding name is not supported, it logs and returns a fixed fallback string.
     */
    @Override
    public String encrypt(String source, String secret) {
        try {
            return encrypt(source, secret.getBytes(iaq.L.a(7727)));
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(iaq.L.a(7728), iaq.L.a(7729));
        }
        return iaq.L.a(7730);
    }

    /**
     * encryptedRecord must be HexCodec ciphertext with no IV prefix, because the IV is taken from
     * the tail of keyAndIv. Empty input of either kind is logged and answered with a fixed string
     * before any decoding.
     */
    @Override
    public String decrypt(String encryptedRecord, String keyAndIv) {
        if (TextUtils.isEmpty(keyAndIv) || TextUtils.isEmpty(encryptedRecord)) {
            Logger2.error(iaq.L.a(7724), iaq.L.a(7725));
            return iaq.L.a(7726);
        }
        byte[] encryptedData = HexCodec.decode(encryptedRecord);
        Pair<byte[], byte[]> pair = splitKeyAndIv(keyAndIv);
        return decryptToString(encryptedData, pair.first, pair.second);
    }

    /**
     * The first 32 characters become the key bytes and the rest become the IV bytes, so a
     * 64-character string splits 32 and 32. A shorter string yields two empty arrays, which
     * decryptToString then rejects.
     */
    private Pair<byte[], byte[]> splitKeyAndIv(String keyAndIv) {
        if (TextUtils.isEmpty(keyAndIv) || keyAndIv.length() < 32) {
            return new Pair<>(new byte[0], new byte[0]);
        }
        return new Pair<>(HexCodec.decode(keyAndIv.substring(0, 32)), HexCodec.decode(keyAndIv.substring(32)));
    }

    /**
     * Gives an empty array rather than an exception for an empty secret, a null or empty IV, or
     * any of the caught Cipher failures. The secret is HexCodec-decoded into the key bytes.
     */
    private byte[] encryptToBytes(String secret, byte[] iv, byte[] inputb) {
        String tag = iaq.L.a(7715);
        if (TextUtils.isEmpty(secret) || iv == null || iv.length == 0) {
            return new byte[0];
        }
        String transform = iaq.L.a(7716);
        try {
            Cipher cipher = Cipher.getInstance(transform);
            SecretKeySpec key = new SecretKeySpec(HexCodec.decode(secret), iaq.L.a(7717));
            IvParameterSpec params = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, params);
            return cipher.doFinal(inputb);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(tag, iaq.L.a(7723));
        } catch (InvalidKeyException e1) {
            Logger2.error(tag, iaq.L.a(7722));
        } catch (InvalidAlgorithmParameterException e1) {
            Logger2.error(tag, iaq.L.a(7721));
        } catch (NoSuchPaddingException e1) {
            Logger2.error(tag, iaq.L.a(7720));
        } catch (BadPaddingException e1) {
            Logger2.error(tag, iaq.L.a(7719));
        } catch (IllegalBlockSizeException e1) {
            Logger2.error(tag, iaq.L.a(7718));
        }
        return new byte[0];
    }

    /**
     * The IV comes from HexCodec.generateIv and travels in front of the ciphertext, not inside the
     * key.
     */
    @Override
    public String encrypt(String key, byte[] bytes) {
        byte[] iv = HexCodec.generateIv();
        return encryptToString(key, iv, bytes);
    }

    /**
     * With no IV the text passes through unchanged; otherwise the IV's HexCodec text goes first,
     * which is the layout encrypt returns.
     */
    private String prefixIv(byte[] iv, String encryptString) {
        if (iv == null || iv.length == 0) {
            return encryptString;
        }
        if (encryptString == null) {
            encryptString = iaq.L.a(7703);
        }
        String ivString = HexCodec.encode(iv);
        return ivString.concat(encryptString);
    }

    /**
     * A null key, data or IV, or an empty IV, yields a fixed string. A failed encryption still
     * gets the IV prefix in front of the HexCodec text of an empty array.
     */
    private String encryptToString(String key, byte[] iv, byte[] inputb) {
        if (iv == null || key == null || iv.length == 0 || inputb == null) {
            return iaq.L.a(7702);
        }
        byte[] encryptedBytes = encryptToBytes(key, iv, inputb);
        String encryptString = HexCodec.encode(encryptedBytes);
        return prefixIv(iv, encryptString);
    }

    private String decryptToString(byte[] key, byte[] iv, byte[] inpupb) {
        String tag = iaq.L.a(7705);
        if (key.length == 0 || iv.length == 0 || inpupb.length == 0) {
            Logger2.error(tag, iaq.L.a(7714));
            return iaq.L.a(7704);
        }
        String transform = iaq.L.a(7706);
        try {
            Cipher cipher = Cipher.getInstance(transform);
            SecretKeySpec keySpec = new SecretKeySpec(key, iaq.L.a(7707));
            IvParameterSpec params = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, params);
            byte[] decryptedData = cipher.doFinal(inpupb);
            return new String(decryptedData, CHARSET);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(tag, iaq.L.a(7713));
        } catch (InvalidKeyException e1) {
            Logger2.error(tag, iaq.L.a(7712));
        } catch (InvalidAlgorithmParameterException e1) {
            Logger2.error(tag, iaq.L.a(7711));
        } catch (NoSuchPaddingException e1) {
            Logger2.error(tag, iaq.L.a(7710));
        } catch (BadPaddingException e1) {
            Logger2.error(tag, iaq.L.a(7709));
        } catch (IllegalBlockSizeException e1) {
            Logger2.error(tag, iaq.L.a(7708));
        }
        return iaq.L.a(7704);
    }
}
