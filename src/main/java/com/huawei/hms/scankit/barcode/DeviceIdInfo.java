/*
 * Immutable pairing of an identifier string with its kind, built by DeviceInfoManager.getDeviceId
 * from the IMEI, the serial or the Android ID.
 */
package com.huawei.hms.scankit.barcode;

/**
 * A device id and the kind of id it is.
 */
public class DeviceIdInfo {
    public enum Type { SN, IMEI, UDID }

    private final Type type;

    private final String id;

    public DeviceIdInfo(Type type, String id) {
        this.type = type;
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
