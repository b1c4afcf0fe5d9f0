/*
 * A plain mutable record of app values. The no-argument constructor leaves every string null and
 * enabled false; the other sets all six fields in declaration order.
 */
package com.huawei.hms.scankit.barcode;

/**
 * App values read from the manifest meta-data for scan reports.
 */
public class AppInfo {
    public String appPackage;
    public String appName;
    public String appVersion;
    public String sdkVersion;
    public boolean enabled;
    public String country;

    public AppInfo() {
    }

    public AppInfo(String appPackage, String appName, String appVersion, String sdkVersion, boolean enabled, String country) {
        this.appPackage = appPackage;
        this.appName = appName;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.enabled = enabled;
        this.country = country;
    }
}
