package com.huawei.hms.scankit.barcode;

/**
 * debugEnabled is a constant false, so getBuildMode always returns the second table string.
 */
public class BuildFlags {
    public static final Boolean debugEnabled = Boolean.FALSE;

    public static String getBuildMode() {
        return debugEnabled.booleanValue() ? hiddenSectionTable2.TABLE.decode(25936) : hiddenSectionTable2.TABLE.decode(25937);
    }
}
