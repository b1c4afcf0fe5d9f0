/*
 * Queries and sets a camera's metering areas under the controller's lock once setCamera has
 * supplied the camera. getMeteringArea reports the area limit and the first configured rectangle.
 * setMeteringAreas turns each MeteringArea into a Camera.Area and applies the whole list.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class CameraMeteringController {
    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized MeteringInfo getMeteringArea() {
        int i = 0;
        Rect rect = null;
        // If the query throws a RuntimeException, for example from get(0) on an empty area list,
        // the result keeps 0 and a null rect, or the maximum count already read.
        try {
            i = this.camera.getParameters().getMaxNumMeteringAreas();
            rect = this.camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            Log.w(StringTable.Lookup.get(18408), new StringBuilder(StringTable.Lookup.get(18407)).append(e.getMessage()).toString());
        }
        return new MeteringInfo(i, rect);
    }

    public final synchronized void setMeteringAreas(List<MeteringInfo.MeteringArea> list) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        ArrayList arrayList = new ArrayList();
        // Each entry keeps its rect and weight, and list order is preserved.
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new Camera.Area(list.get(i).rect, list.get(i).weight));
        }
        parameters.setMeteringAreas(arrayList);
        // A rejected area list is logged as a warning and not rethrown.
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(StringTable.Lookup.get(18410), new StringBuilder(StringTable.Lookup.get(18409)).append(e.getMessage()).toString());
        }
    }
}
