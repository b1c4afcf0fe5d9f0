package com.huawei.hms.scankit.barcode;

import java.io.File;
import java.io.IOException;

public class ConfigProvider {
    public String filesDirPath = AppContextHolder.getContext().getFilesDir().getPath();

    /**
     * Builds the directory for one key part: the lookup template with its placeholder replaced by
     * the part name, appended to the app files directory.
     */
    private String resolvePath(String name) {
        return this.filesDirPath + StringDecoder.StringLookup.get(6151).replace(StringDecoder.StringLookup.get(6152), name);
    }

    /**
     * True when the file already exists or was created here. An IOException is logged and yields
     * false.
     */
    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException unused) {
            Logger2.error(StringDecoder.StringLookup.get(6149), StringDecoder.StringLookup.get(6150));
            return false;
        }
    }

    // XORs the decoded parts byte by byte, up to the length of the shortest part.
    private char[] combineKeyParts(String part1, String part2, String part3, String part4) {
        byte[] bytes1 = CryptoManager.getInstance().decodeHex(part1);
        byte[] bytes2 = CryptoManager.getInstance().decodeHex(part2);
        byte[] bytes3 = CryptoManager.getInstance().decodeHex(part3);
        byte[] bytes4 = CryptoManager.getInstance().decodeHex(part4);
        int length = bytes1.length;
        if (length > bytes2.length) {
            length = bytes2.length;
        }
        if (length > bytes3.length) {
            length = bytes3.length;
        }
        if (length > bytes4.length) {
            length = bytes4.length;
        }
        char[] combined = new char[length];
        for (int i = 0; i < length; i++) {
            // Bytes are sign-extended before the XOR, so a result byte of 0x80 becomes the char
            // 0xFF80, not 0x0080.
            combined[i] = (char) (bytes1[i] ^ bytes2[i] ^ bytes3[i] ^ bytes4[i]);
        }
        return combined;
    }

    /**
     * A missing timestamp (the -1 default) counts as expired, so the first call always generates
     * fresh parts.
     */
    private boolean isKeyExpired() {
        long savedTime = SharedPrefsHelper.getLong(AppContextHolder.getContext(), StringDecoder.StringLookup.get(6153), StringDecoder.StringLookup.get(6154), -1L);
        if (-1 == savedTime) {
            Logger2.info(StringDecoder.StringLookup.get(6155), StringDecoder.StringLookup.get(6156));
            return true;
        }
        // Age is in milliseconds. A part exactly 365 days old still counts as current, because the
        // comparison is inclusive.
        long now = System.currentTimeMillis();
        // Key parts are renewed once they are older than 365 days.
        if (now - savedTime <= 31536000000L) {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored part when its file exists or can be created.
     */
    private String readOrGenerate(String name) {
        File file = new File(resolvePath(name), StringDecoder.StringLookup.get(6144) + name);
        if (ensureFile(file)) {
            return IoUtils2.readFileToString(file);
        }
        String generated = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
        IoUtils2.writeStringToFile(file, generated);
        return generated;
    }

    /**
     * Creates the part's directory when it is missing. If the file cannot be created, this is
     * logged and the value is not written.
     */
    private void saveKeyPart(String name, String value) {
        File dir = new File(resolvePath(name));
        File file = new File(resolvePath(name), StringDecoder.StringLookup.get(6145) + name);
        if (!dir.exists() && dir.mkdirs()) {
            Logger2.info(StringDecoder.StringLookup.get(6146), StringDecoder.StringLookup.get(6147));
        }
        if (ensureFile(file)) {
            IoUtils2.writeStringToFile(file, value);
        } else {
            Logger2.error(StringDecoder.StringLookup.get(6146), StringDecoder.StringLookup.get(6148));
        }
    }

    /**
     * The four parts are read from storage, or all regenerated once the timestamp is older than a
     * year. Three are XOR-combined with a fixed fourth value, and the remaining part serves as the
     * salt.
     */
    public String getKey() {
        String firstPart;
        String secondPart;
        String thirdPart;
        String saltPart;
        if (isKeyExpired()) {
            Logger2.info(StringDecoder.StringLookup.get(6161), StringDecoder.StringLookup.get(6162));
            firstPart = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
            saveKeyPart(StringDecoder.StringLookup.get(6160), firstPart);
            secondPart = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
            saveKeyPart(StringDecoder.StringLookup.get(6159), secondPart);
            thirdPart = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
            saveKeyPart(StringDecoder.StringLookup.get(6158), thirdPart);
            saltPart = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
            saveKeyPart(StringDecoder.StringLookup.get(6157), saltPart);
            // The timestamp is stored only after all four save attempts.
            SharedPrefsHelper.putLong(AppContextHolder.getContext(), StringDecoder.StringLookup.get(6163), StringDecoder.StringLookup.get(6164), System.currentTimeMillis());
        } else {
            firstPart = readOrGenerate(StringDecoder.StringLookup.get(6160));
            secondPart = readOrGenerate(StringDecoder.StringLookup.get(6159));
            thirdPart = readOrGenerate(StringDecoder.StringLookup.get(6158));
            saltPart = readOrGenerate(StringDecoder.StringLookup.get(6157));
        }
        // The fourth input is a fixed lookup value, not saltPart. The salt enters only through
        // deriveKey.
        char[] combinedParts = combineKeyParts(firstPart, secondPart, thirdPart, StringDecoder.StringLookup.get(6165));
        byte[] salt = CryptoManager.getInstance().decodeHex(saltPart);
        return CryptoManager.getInstance().deriveKey(combinedParts, salt);
    }
}
