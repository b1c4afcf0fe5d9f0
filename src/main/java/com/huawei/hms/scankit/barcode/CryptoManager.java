package com.huawei.hms.scankit.barcode;

import java.nio.charset.Charset;

public final class CryptoManager {

    public static CryptoManager instance;

    public TextCipher cipher;

    /**
     * keyToString passes keyLength to HexCodec.generateKey. OTHER uses 0.
     */
    public enum Algorithm {
        AES(16),
        RSA(128),
        HMCSHA256(16),
        OTHER(0);

        public int keyLength;

        Algorithm(int length) {
            keyLength = length;
        }

        public int getKeyLength() {
            return keyLength;
        }
    }

    public static final Charset CHARSET = Charset.forName(hiddenSectionTable2.TABLE.decode(7643));

    public static CryptoManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Rechecks under the lock because getInstance tests for null without holding it.
     */
    public static synchronized void initInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
    }

    /**
     * Each call replaces the shared cipher field under the instance lock, so it returns the cipher
     * it set. For OTHER it only logs and returns whatever cipher an earlier call set, or null if
     * none.
     */
    public synchronized TextCipher createCipher(Algorithm algorithm) {
        switch (algorithm) {
            case AES:
                cipher = new AesCipher();
                break;
            case RSA:
                cipher = new RsaCipher();
                break;
            case HMCSHA256:
                cipher = new HmacSha256Cipher();
                break;
            default:
                Logger2.i(hiddenSectionTable2.TABLE.decode(7644), hiddenSectionTable2.TABLE.decode(7645));
                break;
        }
        return cipher;
    }

    public byte[] decodeHex(String str) {
        return HexCodec.decode(str);
    }

    public String deriveKey(char[] charPassword, byte[] saltValue) {
        return HashUtils.deriveKey(charPassword, saltValue);
    }

    public String digest(String str) {
        return HashUtils.hash(str);
    }

    public String keyToString(Algorithm algorithm) {
        return HexCodec.generateKey(algorithm.getKeyLength());
    }
}
