/*
 * A callback that a reader calls with each point it locates during decoding.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Told about each point of interest as a reader finds it.
 */
public interface ResultPointCallback {
    void onResultPoint(ResultPoint point);
}
