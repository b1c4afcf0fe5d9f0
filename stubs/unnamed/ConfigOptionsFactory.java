// Stands in for the HMS services-config reader (outside code): options come from the app's
// manifest meta-data.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ConfigOptionsFactory {
    private ConfigOptionsFactory() {
    }

    /**
     * The HMS reader takes options from its services config file in assets instead.
     */
    public static ConfigOptions fromContext(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: every option is absent
        }
        return new ConfigOptions(metaData);
    }
}
