/*
 * Static lookups keyed by app id and type. getTitle and getPayloadText read CacheRegistry's shared
 * config, while getHeaders walks from the app's TypeRouter to the type's ScanOptions.
 */
package com.huawei.hms.scankit.barcode;

import java.util.Map;

/**
 * Report settings of one app id and type: the shared ScanConfig's title and footer, and the hints
 * of the type's registered ScanOptions as extra request headers.
 */
public final class ReportConfig {
    private ReportConfig() {
    }

    /**
     * Plain concatenation, so app "ab" with type "c" and app "a" with type "bc" give the same key
     * "abc".
     */
    public static String getConfigKey(String appId, String type) {
        return appId + type;
    }

    public static String getTitle(String appId, String type) {
        return CacheRegistry.getInstance().getConfig().getDisplayTitle();
    }

    public static Map<String, String> getHeaders(String appId, String type) {
        TypeRouter router = CacheRegistry.getInstance().get(appId);
        // null comes back when the app has no router, type is null, or nothing is registered for
        // the type.
        ScanOptions options = router == null || type == null ? null : router.getType(type);
        return options == null ? null : options.getHints();
    }

    public static String getPayloadText(String appId, String type) {
        return CacheRegistry.getInstance().getConfig().getFooter();
    }
}
