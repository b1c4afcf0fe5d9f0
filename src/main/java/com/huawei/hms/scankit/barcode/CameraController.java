/*
 * Groups camera types; FrameListener receives each preview frame's raw bytes through onFrame.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Camera-side types: the receiver of preview frames.
 */
public final class CameraController {
    private CameraController() {
    }

    public interface FrameListener {
        void onFrame(byte[] data);
    }
}
