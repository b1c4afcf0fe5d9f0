/*
 * Read-only holder for camera zoom values. The fields are final, but the ratios list is stored as
 * given, so the caller can still change its contents.
 */
package com.huawei.hms.scankit.barcode;

import java.util.List;

/**
 * Maximum zoom index, current index and the zoom ratios, as read from the camera.
 */
public final class ZoomInfo {
    public final int maxZoom;
    public final int zoom;
    public final List<Integer> ratios;

    public ZoomInfo(int maxZoom, int zoom, List<Integer> ratios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.ratios = ratios;
    }
}
