/*
 * Keeps report header values in public fields that a subclass's toJson writes out; setTimestamp is
 * the only setter.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Fields of a report header; the subclass writes them.
 */
public abstract class JsonBase implements JsonSerializable {
    public String eventId;
    public String version;
    public String deviceModel;
    public String packageName;
    public String appName;
    public String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
