/*
 * Static helpers that build the device, system, header and request pieces of a report from Android
 * build fields and the given ids. Only createBaseRequest depends on shared state: it asks
 * SecretStore to refresh and then reads its key. The other helpers only copy their arguments or
 * Build values into new objects.
 */
package com.huawei.hms.scankit.barcode;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parts of a cloud report that ReportFactory completes.
 */
public class BaseReportFactory {
    /** The header: the wrapped session key, the app version and package, and the device model. */
    public static JsonPayload createBaseDeviceReport(String encryptedKey, String appId, String type, String packageName) {
        JsonPayload payload = new JsonPayload();
        payload.eventId = encryptedKey;
        // The type argument is what is stored as the version, and it is also passed on to the
        // app-name lookup below.
        payload.version = type;
        payload.packageName = packageName;
        payload.deviceModel = Build.MODEL;
        payload.appName = DeviceInfoManager.getInstance().getAppName(appId, type);
        return payload;
    }

    /**
     * Both arguments are ignored, and the result is always a fresh empty ContactRecord.
     */
    public static ContactRecord createBaseAppReport(String appId, String type) {
        return new ContactRecord();
    }

    public static SystemRecord createBaseSystemReport(String type, String appId, String sdkVersion) {
        SystemRecord record = new SystemRecord();
        record.osVersion = Build.VERSION.RELEASE;
        record.sdkVersion = sdkVersion;
        return record;
    }

    public static Map<String, String> createBaseHeaderMap(String appId, String packageName) {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", appId);
        headers.put("Package-Name", packageName);
        return headers;
    }

    /**
     * A request whose payload is encrypted with the current session key; null while SecretStore
     * has no key.
     */
    public static JsonRequest createBaseRequest() {
        // The refresh runs before the read, so the key used is the one current after refreshing.
        // An empty key is treated the same as a missing one, and the caller gets null instead of a
        // request.
        SecretStore.INSTANCE.refresh();
        String key = SecretStore.INSTANCE.getAesKey();
        return key == null || key.isEmpty() ? null : new JsonRequest(key);
    }
}
