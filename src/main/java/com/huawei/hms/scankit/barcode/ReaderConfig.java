/*
 * Four static volatile flags that any thread may set and the binarizers and readers read;
 * multiPassEnabled starts true, the other three start false, and nothing here resets them.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Reader switches shared by the binarizers and the 1-D readers.
 */
public final class ReaderConfig {
    /** Set by the histogram binarizer when the whole image has little contrast. */
    public static volatile boolean lowContrastImage;
    /** Binarize with 4-pixel blocks instead of 8-pixel ones. */
    public static volatile boolean useSmallBlocks;
    /** Let 1-D readers try a third binarization of each row. */
    public static volatile boolean extraRowSourceEnabled;
    /** Let 1-D readers retry each row in its repaired forms. */
    public static volatile boolean multiPassEnabled = true;

    private ReaderConfig() {
    }
}
