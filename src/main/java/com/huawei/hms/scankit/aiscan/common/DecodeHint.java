package com.huawei.hms.scankit.aiscan.common;

/**
 * Hints that a caller passes to a reader.
 */
public enum DecodeHint {
    /** A {@link ResultPointCallback} told about each point found. */
    NEED_RESULT_POINT_CALLBACK,
    /** An int[] of the add-on lengths accepted after an EAN/UPC symbol (0 for none). */
    ALLOWED_EAN_EXTENSIONS,
    /** An Integer that moves the first row tried by a 1-D reader, in thirds of a row step. */
    PHOTO_MODE_NUM
}
