/*
 * Returns the app's private files directory as an absolute path ending in the platform separator,
 * so a file name can be appended directly.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its token keys: under its private files directory.
 */
final class StoragePaths {
    private StoragePaths() {
    }

    static String getBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
