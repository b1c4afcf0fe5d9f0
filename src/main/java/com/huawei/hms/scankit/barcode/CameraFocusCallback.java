package com.huawei.hms.scankit.barcode;

import android.hardware.Camera;

import java.util.HashSet;
import java.util.Set;

public final class CameraFocusCallback implements Camera.AutoFocusCallback {
    /**
     * Focus mode names are filled once by the static initializer.
     */
    private static final Set<String> FOCUS_MODES = new HashSet<>();

    final synchronized void cancelFocus() {
        throw null;
    }

    static {
        FOCUS_MODES.add(StringTable.Lookup.get(12509));
        FOCUS_MODES.add(StringTable.Lookup.get(12510));
    }

    /**
     * Autofocus results are ignored.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
