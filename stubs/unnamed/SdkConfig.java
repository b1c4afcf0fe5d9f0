// Stands in for the app SDK's configuration (renamed copy).
package unnamed;

import android.content.Context;

import java.util.Map;

/** One SDK configuration: its context, instance key, kind and values by name. */
public class SdkConfig {
    private final Context context;
    private final String key;
    private final ConfigType type;
    private final Map<String, String> values;

    public SdkConfig(Context context, String key, ConfigType type, Map<String, String> values) {
        this.context = context;
        this.key = key;
        this.type = type;
        this.values = values;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public ConfigType getType() {
        return type;
    }

    public String getValue(String name) {
        return values.get(name);
    }
}
