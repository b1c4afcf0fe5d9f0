/*
 * enabled starts false and changes through setEnabled or a direct write to the public field.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Core settings shared by copies of one ScanOptions: whether logging is on.
 */
public class ScanSettings {
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
