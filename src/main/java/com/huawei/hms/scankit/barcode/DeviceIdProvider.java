/*
 * Process-wide singleton. Each getDeviceId call builds a new ConfigProvider and asks it for the
 * key, so nothing is cached here.
 */
package com.huawei.hms.scankit.barcode;

/**
 * The device-bound key that encrypts data kept on the device (cached events, SecureValueStore):
 * the hex AES key that ConfigProvider derives from its stored parts.
 */
public class DeviceIdProvider {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return new ConfigProvider().getKey();
    }
}
