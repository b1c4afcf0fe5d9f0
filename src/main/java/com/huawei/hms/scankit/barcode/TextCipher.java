/*
 * Both encrypt overloads return text, one taking text and one taking raw bytes, under the same
 * textual key; decrypt goes from text to text.
 */
package com.huawei.hms.scankit.barcode;

/**
 * A cipher that CryptoManager creates: text and bytes in, text out, under a key given as text.
 */
public interface TextCipher {
    String encrypt(String key, String data);

    String encrypt(String key, byte[] data);

    String decrypt(String key, String data);
}
