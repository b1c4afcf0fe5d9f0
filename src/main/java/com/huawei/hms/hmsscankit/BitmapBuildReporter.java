/*
 * Builds a Bundle that describes one bitmap-build request, then completes it with the outcome and
 * logs it at info level. createBundle must run first, and its Bundle is passed to report, which
 * changes it in place.
 */
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * Reports the outcome of one bitmap build: createBundle records the request, report adds the
 * status (0 for success, negative codes for failures) and the size of the bitmap, and writes the
 * record to the log under this class's tag.
 */
public final class BitmapBuildReporter {
    public static final String TAG = "BitmapBuildReporter";

    private BitmapBuildReporter() {
    }

    public static Bundle createBundle(String content, int format, int width, int height,
        HmsBuildBitmapOption option) {
        Bundle bundle = new Bundle();
        // A null content is recorded as length 0 rather than failing; only the length is kept,
        // never the text.
        bundle.putInt("contentLength", content == null ? 0 : content.length());
        bundle.putInt("format", format);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putBoolean("hasLogo", option != null && option.logoBitmap != null);
        return bundle;
    }

    public static void report(int status, Bitmap bitmap, Bundle bundle) {
        bundle.putInt("status", status);
        // Without a bitmap, as on a failed build, the size keys are simply absent from the logged
        // Bundle.
        if (bitmap != null) {
            bundle.putInt("bitmapWidth", bitmap.getWidth());
            bundle.putInt("bitmapHeight", bitmap.getHeight());
        }
        Log.i(TAG, "status=" + status + " " + bundle);
    }
}
