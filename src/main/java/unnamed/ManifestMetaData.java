/*
 * Reads one value from the application's manifest meta-data bundle on every call, with no caching.
 * An absent bundle and a failed package lookup both become null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App settings given as meta-data in the manifest's application element.
 */
public final class ManifestMetaData {
    private ManifestMetaData() {
    }

    /** The meta-data value under the key, or null when the app has none. */
    public static Object getValue(Context context, String key) {
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo leaves
            // metaData null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
