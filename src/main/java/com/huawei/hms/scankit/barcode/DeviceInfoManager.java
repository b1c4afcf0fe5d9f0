/*
 * Singleton that answers each report field by passing the process-wide context from
 * AppContextHolder to a static helper. Nothing is cached, so every call reads the device again.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

/**
 * Device and app values for a cloud report of one app id and type, read through DeviceInfo,
 * DeviceIdentifiers and DeviceUtil and the shared ScanConfig.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /** The app token configured for reports (ReportConfig.getConfigKey names the slot). */
    public String getConfigValue(String key) {
        return AppContextHolder.getAppToken();
    }

    /** The IMEI when one can be read, else the serial number, else the Android ID. */
    public DeviceIdInfo getDeviceId(String appId, String type) {
        // A null or empty IMEI moves on to the serial, and a null or empty serial moves on to the
        // Android ID.
        Context context = AppContextHolder.getContext();
        String imei = DeviceIdentifiers.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return new DeviceIdInfo(DeviceIdInfo.Type.IMEI, imei);
        }
        String serial = DeviceIdentifiers.getSerialNumber(context);
        if (!TextUtils.isEmpty(serial)) {
            return new DeviceIdInfo(DeviceIdInfo.Type.SN, serial);
        }
        // The UDID kind is paired with whatever getAndroidId returns, which can be null.
        return new DeviceIdInfo(DeviceIdInfo.Type.UDID, DeviceUtil.getAndroidId(context));
    }

    public String getAppName(String appId, String type) {
        // The label comes from the config held by CacheRegistry, not from the package manager.
        return CacheRegistry.getInstance().getConfig().getAppLabel();
    }

    public Pair<String, String> getMccMnc(String appId, String type) {
        return DeviceIdentifiers.getSimOperator(AppContextHolder.getContext());
    }

    public String getNetworkType(String appId, String type) {
        return DeviceInfo.getNetworkType(AppContextHolder.getContext());
    }
}
