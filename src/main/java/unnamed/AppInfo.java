/*
 * Reaches the current Application by reflection on the framework's
 * ActivityThread.currentApplication, for code that has no Context passed in.
 */
package unnamed;

import android.content.Context;

/**
 * The running application's context, for code that is called without one.
 */
public final class AppInfo {
    private AppInfo() {
    }

    /** The process's Application, or null before it exists. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
