/*
 * Reads and adjusts a camera's exposure compensation once setCamera has supplied the camera. Every
 * method locks the controller, so swapping the camera cannot interleave with a read or a write.
 */
package com.huawei.hms.scankit.barcode;

import android.hardware.Camera;
import android.util.Log;

public final class CameraExposureController {
    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Fetches a fresh Parameters snapshot for each of the four values: maximum, minimum, current
     * compensation and step.
     */
    public final synchronized ExposureInfo getExposureInfo() {
        return new ExposureInfo(this.camera.getParameters().getMaxExposureCompensation(), this.camera.getParameters().getMinExposureCompensation(), this.camera.getParameters().getExposureCompensation(), this.camera.getParameters().getExposureCompensationStep());
    }

    public final synchronized void setExposureCompensation(int i) {
        if (this.camera == null) {
            return;
        }
        // Parameters is a copy, so the new value takes effect only when written back; any
        // RuntimeException here is logged as a warning and not rethrown.
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setExposureCompensation(i);
            this.camera.setParameters(parameters);
        } catch (RuntimeException unused) {
            Log.w(StringTable.Lookup.get(13591), StringTable.Lookup.get(13592));
        }
    }
}
