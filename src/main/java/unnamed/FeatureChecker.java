/*
 * Reports whether the device's PackageManager declares one system feature, named by a decoded
 * string; a null context or a null package manager yields false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

abstract class FeatureChecker {
    static boolean hasPackageFeature(Context context) {
        if (context != null && context.getPackageManager() != null && PackageFeatures.hasSystemFeature(context.getPackageManager())) {
            return true;
        } else {
            return false;
        }
    }

    private static abstract class PackageFeatures {

        static boolean hasSystemFeature(PackageManager packageManager) {
            return packageManager.hasSystemFeature(StringDecoder.INSTANCE.decode(24192));
        }
    }
}
