// Stands in for the app SDK's default-configuration loader (renamed copy).
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Loads the SDK's default configuration from the app's manifest meta-data. */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static SdkConfig load(Context context) {
        Map<String, String> values = new HashMap<>();
        Bundle metaData = metaData(context);
        if (metaData != null) {
            for (String name : metaData.keySet()) {
                Object value = metaData.get(name);
                if (value != null) {
                    values.put(name, String.valueOf(value));
                }
            }
        }
        return new SdkConfig(context, StringDecoder.L.a(677), ConfigType.FIRST, values);
    }

    static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
