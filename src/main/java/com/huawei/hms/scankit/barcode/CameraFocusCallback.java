package com.huawei.hms.scankit.barcode;

import android.hardware.Camera;

import java.util.HashSet;
import java.util.Set;

public final class CameraFocusCallback implements Camera.AutoFocusCallback {
    /**
     * Focus mode names are filled once by the static initializer.
     */
    private static final Set<String> FOCUS_MODES = new HashSet<>();

    /**
     * The camera that last reported a focus result; cancelFocus stops its autofocus run.
     */
    private Camera camera;

    final synchronized void cancelFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    static {
        FOCUS_MODES.add(StringTable.Lookup.get(12509));
        FOCUS_MODES.add(StringTable.Lookup.get(12510));
    }

    /**
     * The success flag is ignored; the camera is kept for cancelFocus.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        synchronized (this) {
            this.camera = camera;
        }
    }
}
