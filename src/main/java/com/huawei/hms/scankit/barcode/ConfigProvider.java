/*
 * Builds a derived key string from four parts held as text files under the app's files directory
 * plus one fixed part taken from a lookup table, and resolves configuration values with fallbacks.
 * getKey first checks a timestamp kept in shared preferences. When it is missing or too old, it
 * generates four new parts, saves each to a file and records the current time. Otherwise it reads
 * each part from its file, generating and writing one when that file is absent. Three parts and
 * the fixed table value are XOR-combined into chars, and the fourth part, decoded with decodeHex,
 * is the salt passed with them to deriveKey. The static methods prefer a cached or stored value
 * and otherwise fall back to the app token or a metadata hint held on the shared ScanConfig.
 */
package com.huawei.hms.scankit.barcode;

import java.io.File;
import java.io.IOException;
import android.content.Context;
import android.text.TextUtils;

public class ConfigProvider {
    /**
     * Evaluated each time an instance is created, so AppContextHolder must already hold a context
     * at that point.
     */
    public String filesDirPath = AppContextHolder.getContext().getFilesDir().getPath();

    private String resolvePath(String name) {
        // Substitutes name into a lookup-table template and appends the result to filesDirPath, so
        // each part gets its own directory derived from its name; callers also use the name as the
        // file-name suffix.
        return this.filesDirPath + StringDecoder.StringLookup.get(6151).replace(StringDecoder.StringLookup.get(6152), name);
    }

    /**
     * Reports true both for a file that already existed and for one just created; an IOException
     * is logged and turned into false instead of propagating.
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
        // The result length is the shortest decoded length: parts of 16, 16, 12 and 20 bytes give
        // 12 chars.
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
            // The XOR is done on sign-extended ints, so a result byte with its top bit set becomes
            // a char in 0xFF80..0xFFFF (0x80 gives 0xFF80) rather than 0x80..0xFF.
            combined[i] = (char) (bytes1[i] ^ bytes2[i] ^ bytes3[i] ^ bytes4[i]);
        }
        return combined;
    }

    private boolean isKeyExpired() {
        long savedTime = SharedPrefsHelper.getLong(AppContextHolder.getContext(), StringDecoder.StringLookup.get(6153), StringDecoder.StringLookup.get(6154), -1L);
        // A timestamp that was never stored counts as expired, so the first call generates and
        // saves a fresh set of parts.
        if (-1 == savedTime) {
            Logger2.info(StringDecoder.StringLookup.get(6155), StringDecoder.StringLookup.get(6156));
            return true;
        }
        long now = System.currentTimeMillis();
        // Key parts are renewed once they are older than 365 days.
        if (now - savedTime <= 31536000000L) {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored part when its file exists; otherwise generates a part and writes it.
     */
    private String readOrGenerate(String name) {
        File file = new File(resolvePath(name), StringDecoder.StringLookup.get(6144) + name);
        if (file.exists()) {
            return IoUtils.readFileToString(file);
        }
        // A missing part file is filled with a fresh keyToString(RSA) value, the same source
        // getKey uses on renewal, so parts can end up with different ages.
        String generated = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.RSA);
        IoUtils.writeStringToFile(file, generated);
        return generated;
    }

    private void saveKeyPart(String name, String value) {
        File dir = new File(resolvePath(name));
        File file = new File(resolvePath(name), StringDecoder.StringLookup.get(6145) + name);
        // mkdirs is tried only when the directory is absent, and the info line is logged only on
        // success; a failed mkdirs shows up later when ensureFile cannot create the file.
        if (!dir.exists() && dir.mkdirs()) {
            Logger2.info(StringDecoder.StringLookup.get(6146), StringDecoder.StringLookup.get(6147));
        }
        if (ensureFile(file)) {
            IoUtils.writeStringToFile(file, value);
        } else {
            Logger2.error(StringDecoder.StringLookup.get(6146), StringDecoder.StringLookup.get(6148));
        }
    }

    public String getKey() {
        String firstPart;
        String secondPart;
        String thirdPart;
        String saltPart;
        // The timestamp is written last, after all four save attempts, and restarts the validity
        // window from the current time.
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
            SharedPrefsHelper.putLong(AppContextHolder.getContext(), StringDecoder.StringLookup.get(6163), StringDecoder.StringLookup.get(6164), System.currentTimeMillis());
        } else {
            firstPart = readOrGenerate(StringDecoder.StringLookup.get(6160));
            secondPart = readOrGenerate(StringDecoder.StringLookup.get(6159));
            thirdPart = readOrGenerate(StringDecoder.StringLookup.get(6158));
            saltPart = readOrGenerate(StringDecoder.StringLookup.get(6157));
        }
        // The fourth XOR operand is a fixed table value, not a stored part; the salt part is not
        // XORed at all but decoded separately for deriveKey.
        char[] combinedParts = combineKeyParts(firstPart, secondPart, thirdPart, StringDecoder.StringLookup.get(6165));
        byte[] salt = CryptoManager.getInstance().decodeHex(saltPart);
        return CryptoManager.getInstance().deriveKey(combinedParts, salt);
    }


    /**
     * Uses the cached value when it is non-empty; otherwise it logs and falls back to
     * loadDefaultValue, passing key and value through in that order.
     */
    public static String resolveCachedValue(Context context, String key,
                                            String value) {
        String token = null;
        String tag = StringTable.Lookup.get(8153);
        if (TextUtils.isEmpty(ConfigLookup.getCachedValue(key,
                value))) {
            Logger2.info(tag, StringTable.Lookup.get(8154));
            token = ConfigProvider.loadDefaultValue(context, key, value);
        } else {
            token = ConfigLookup.getCachedValue(key, value);
        }

        return token;
    }

    /**
     * Each of the four accepted keys is resolved the same way through resolveStoredValue; any
     * other key is logged with a prefix and answered with a fixed table value. key must not be
     * null, since equals is called on it.
     */
    public static String resolveSupportedKey(Context context, String value,
                                             String key) {
        String token = null;
        String messagePrefix = StringTable.Lookup.get(8159);
        String tag = StringTable.Lookup.get(8160);
        String fallback = StringTable.Lookup.get(8161);
        if (key.equals(StringTable.Lookup.get(8155))) {
            token = ConfigProvider.resolveStoredValue(context, value, key);
        } else if (key.equals(StringTable.Lookup.get(8156))) {
            token = ConfigProvider.resolveStoredValue(context, value, key);
        } else if (key.equals(StringTable.Lookup.get(8157))) {
            token = ConfigProvider.resolveStoredValue(context, value, key);
        } else if (key.equals(StringTable.Lookup.get(8158))) {
            token = ConfigProvider.resolveStoredValue(context, value, key);
        } else {
            Logger2.error(tag, messagePrefix + key);
            token = fallback;
        }

        return token;
    }

    public static String loadDefaultValue(Context context, String value,
                                          String key) {
        String token = null;
        String fallback = StringTable.Lookup.get(8162);
        // When enabled, an empty app token is filled with the device's Android ID on the shared
        // ScanConfig before the token is read back from AppContextHolder; when disabled, a fixed
        // table value is returned.
        if (ConfigLookup.isEnabled(value, key)) {
            if (TextUtils.isEmpty(AppContextHolder.getAppToken())) {
                String androidId = DeviceUtil.getAndroidId(context);
                CacheRegistry registry =
                        CacheRegistry.getInstance();
                ScanConfig cfg = registry.getConfig();
                cfg.setAppToken(androidId);
            }

            token = AppContextHolder.getAppToken();
        } else {
            token = fallback;
        }

        return token;
    }

    public static String resolveStoredValue(Context context, String content,
                                            String cacheKey) {
        String token = null;
        String fallback = StringTable.Lookup.get(8164);
        String checkTag = StringTable.Lookup.get(8163);
        // A non-empty stored value wins. Otherwise the hint on the shared ScanConfig is used; it
        // is loaded from app metadata only while still empty, replaced by a fixed fallback when
        // checkLength rejects it against the limit of 256, and then saved so later calls reuse it.
        if (TextUtils.isEmpty(CacheLookup.getStoredValue(content,
                cacheKey))) {
            CacheRegistry registry =
                    CacheRegistry.getInstance();
            ScanConfig scanConfig = registry.getConfig();
            if (TextUtils.isEmpty(scanConfig.getHint())) {
                token = DeviceUtil.getMetaDataValue(context);
                if (!ScanValidator.checkLength(checkTag, token, 256)) {
                    token = fallback;
                }

                scanConfig.setHint(token);
            }

            token = scanConfig.getHint();
        } else {
            token = CacheLookup.getStoredValue(content,
                    cacheKey);
        }

        return token;
    }
}
