/*
 * Reports a camera's zoom range, current index and zoom ratios, and sets a zoom index, with every
 * method locking the controller. setZoom does nothing and isZoomSupported returns false while no
 * camera is set.
 */
package com.huawei.hms.scankit.barcode;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public final class CameraZoomController {
    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized ZoomInfo getZoomInfo() {
        int zoom;
        int maxZoom;
        List<Integer> list;
        maxZoom = this.camera.getParameters().getMaxZoom();
        zoom = this.camera.getParameters().getZoom();
        list = this.camera.getParameters().getZoomRatios();
        return new ZoomInfo(maxZoom, zoom, list);
    }

    public final synchronized void setZoom(int i) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        // The index goes into a Parameters copy; a value the camera refuses surfaces as a
        // RuntimeException from setParameters, which is logged as an error rather than thrown.
        parameters.setZoom(i);
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(StringTable.Lookup.get(16742), new StringBuilder(StringTable.Lookup.get(16741)).append(e.getMessage()).toString());
        }
    }

    public final synchronized boolean isZoomSupported() {
        if (this.camera == null) {
            return false;
        }
        return this.camera.getParameters().isZoomSupported();
    }
}
