package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;

public abstract class ConfigProvider {

    public static String resolveCachedValue(Context context, String key,
                                            String value) {
        String token = null;
        String tag = StringTable.Lookup.get(8153);
        // An empty cached value falls back to loadDefaultValue, which receives key and value in
        // this order.
        if (TextUtils.isEmpty(ConfigLookup.getCachedValue(key,
                value))) {
            Logger2.info(tag, StringTable.Lookup.get(8154));
            token = ConfigProvider.loadDefaultValue(context, key, value);
        } else {
            token = ConfigLookup.getCachedValue(key, value);
        }

        return token;
    }

    public static String resolveSupportedKey(Context context, String value,
                                             String key) {
        String token = null;
        String messagePrefix = StringTable.Lookup.get(8159);
        String tag = StringTable.Lookup.get(8160);
        String fallback = StringTable.Lookup.get(8161);
        // Only these four keys are accepted, and all are handled the same way. Any other key is
        // logged and answered with the fallback; a null key throws NullPointerException.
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
        // When enabled and no app token exists yet, the Android ID is stored in the config as the
        // token before being read back through AppContextHolder.
        if (ConfigLookup.isEnabled(value, key)) {
            if (TextUtils.isEmpty(AppContextHolder.getAppToken())) {
                String androidId = DeviceUtil2.getAndroidId(context);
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
        // When nothing is stored, the hint in ScanConfig is computed once from manifest meta-data
        // and reused on later calls.
        if (TextUtils.isEmpty(CacheLookup.getStoredValue(content,
                cacheKey))) {
            CacheRegistry registry =
                    CacheRegistry.getInstance();
            ScanConfig scanConfig = registry.getConfig();
            if (TextUtils.isEmpty(scanConfig.getHint())) {
                token = DeviceUtil2.getMetaDataValue(context);
                // A value failing the 256-length check is replaced by the fallback before it is
                // cached.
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
