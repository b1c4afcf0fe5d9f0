/*
 * Immutable record of the camera's exposure values; the constructor sets all four fields once and
 * does not check that min, current and max are in order.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Exposure compensation range, current index and step, as read from the camera.
 */
public final class ExposureInfo {
    public final int max;
    public final int min;
    public final int current;
    public final float step;

    public ExposureInfo(int max, int min, int current, float step) {
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }
}
