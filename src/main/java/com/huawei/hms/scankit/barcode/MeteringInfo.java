/*
 * Two immutable holders of camera metering data. The fields are final, but each Rect is kept as
 * given, so changing that Rect later changes what these hold.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Rect;

/**
 * Maximum number of metering areas and the first area's rectangle, as read from the camera.
 */
public final class MeteringInfo {
    public final int maxAreas;
    public final Rect rect;

    public MeteringInfo(int maxAreas, Rect rect) {
        this.maxAreas = maxAreas;
        this.rect = rect;
    }

    /** One metering area to set: a rectangle in camera coordinates and its weight. */
    public static final class MeteringArea {
        public final Rect rect;
        public final int weight;

        public MeteringArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
