/*
 * Chooses camera preview and picture sizes, then applies them together with flash, focus, zoom and
 * a recording hint to a legacy android.hardware.Camera. configure is the entry point. It picks
 * sizes from the camera's supported lists that are nearest the resolution held in a ScanResultInfo
 * and stores them in fields. It then passes them to setParams, which builds a new Parameters
 * object that is written back with setParameters. The picture size is chosen and applied only when
 * the config's rotation is 0.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import java.util.List;

/**
 * camera config params
 */
public final class CameraConfigurator {

    /**
     * Preview size chosen by the last configure call; it is (0,0) when the camera lists no preview
     * sizes.
     */
    Point previewSize;

    private ScanResultInfo config;

    /**
     * Set only when rotation is 0; otherwise it keeps its earlier value, which setParams then
     * ignores.
     */
    private Point pictureSize;

    public CameraConfigurator() {
    }

    final void configure(Camera camera, ScanResultInfo config) {
        if (camera == null || config == null) {
            throw new IllegalArgumentException(iaq.L.a(8334));
        }
        Parameters parameters = camera.getParameters();
        this.config = config;
        Point cameraResolution = config.getLocation();
        this.previewSize = chooseCameraSize(parameters, cameraResolution, false);
        String message = iaq.L.a(8328) + this.previewSize.toString();
        String tag = iaq.L.a(8329);
        Log.d(tag, message);
        if (config.getRotation() == 0) {
            this.pictureSize = chooseCameraSize(parameters, cameraResolution, true);
            Log.d(tag, iaq.L.a(8330) + this.pictureSize.toString());
        }
        if (this.config != null) {
            camera.setParameters(this.setParams(camera, this.previewSize, this.pictureSize, this.config));
        }
    }

    /**
     * Returns (0,0) instead of throwing when the camera reports no sizes, so the caller still gets
     * a Point to log and apply.
     */
    private static Point chooseCameraSize(Parameters cameraParmas, Point cameraResolution, boolean isPicture) {
        List<Camera.Size> sizeList;
        if (!isPicture) {
            sizeList = cameraParmas.getSupportedPreviewSizes();
        } else {
            sizeList = cameraParmas.getSupportedPictureSizes();
        }

        if (sizeList != null && !sizeList.isEmpty()) {
            return findClosestSize(sizeList, cameraResolution);
        } else {
            Log.e(iaq.L.a(8320), iaq.L.a(8321));
            return new Point(0, 0);
        }
    }

    /**
     * An exact width and height match is returned at once. Otherwise, among sizes of at least
     * 153600 pixels, the one whose aspect ratio is closest to the target wins, with earlier sizes
     * winning ties. Example: a target of 1920x1080 with 1280x720 and 640x480 on offer gives
     * 1280x720, whose ratio differs by 0 against about 0.44 for 640x480. If no size qualifies, the
     * result is (0,0).
     */
    private static Point findClosestSize(List<Camera.Size> sizes, Point point) {
        int ky2 = 0;
        int ky1 = 0;
        double abs = Double.MAX_VALUE;
        double radio = (double) point.x / point.y;
        for (Camera.Size s : sizes) {
            int xy1 = s.width;
            int xy2 = s.height;
            if (xy1 == point.x && xy2 == point.y) {
                return new Point(xy1, xy2);
            }
            if (xy1 * xy2 < 153600.0D) {
                continue;
            }
            double _abs = Math.abs(xy1 / (double) xy2 - radio);
            if (_abs < abs) {
                abs = _abs;
                ky2 = xy2;
                ky1 = xy1;
            }
        }
        return new Point(ky1, ky2);
    }

    private Parameters setParams(Camera camera, Point previewSize, Point size, ScanResultInfo config) {
        // Reads a new Parameters copy, so the values set below start from the camera's current
        // state.
        Parameters param = camera.getParameters();
        param.setPreviewSize(previewSize.x, previewSize.y);
        if (config.getRotation() == 0) {
            param.setPictureSize(size.x, size.y);
        }

        if (config != null) {
            String flashMode = config.getContent();
            // Only the two accepted mode strings pass through from the config's content; any other
            // content falls back to the first of them.
            String str = iaq.L.a(8331);
            if (flashMode.equals(str) ||
                    flashMode.equals(iaq.L.a(8332))) {
                str = flashMode;
            }

            param.setFlashMode(str);
        }

        applyFocusMode(param);
        // Zoom level 1 is set only when zoom is supported; otherwise a warning is logged and zoom
        // is left unchanged.
        if (param.isZoomSupported()) {
            param.setZoom(1);
        } else {
            Log.w(iaq.L.a(8329), iaq.L.a(8333));
        }

        if (config.isMirrored()) {
            param.setRecordingHint(true);
        }

        return param;
    }

    /**
     * Sets the first of three preferred focus modes that the camera supports. When none is
     * supported, or the list is null, the focus mode stays as it was.
     */
    private static void applyFocusMode(Parameters parameters) {
        String[] focus = new String[]{iaq.L.a(8324),
                iaq.L.a(8322), iaq.L.a(8323)};
        List<String> modes = parameters.getSupportedFocusModes();
        String tag = iaq.L.a(8325);
        String mode = null;
        if (modes == null) {
            Log.w(tag, iaq.L.a(8326));
        } else {
            // Use the first supported mode in order of preference
            for (int index = 0; index < focus.length; ++index) {
                String focusMode = focus[index];
                if (modes.contains(focusMode)) {
                    mode = focusMode;
                    break;
                }
            }

            if (mode != null) {
                Log.i(tag, iaq.L.a(8327) + mode);
                parameters.setFocusMode(mode);
            }
        }
    }
}
