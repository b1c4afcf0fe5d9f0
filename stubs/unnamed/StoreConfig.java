// Stands in for the app SDK's configuration with its own sources (renamed copy).
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** A configuration that brings its own sources. */
public class StoreConfig extends SdkConfig {
    private final List sourceList;

    public StoreConfig(Context context, String key, ConfigType type, Map<String, String> values, List sourceList) {
        super(context, key, type, values);
        this.sourceList = sourceList;
    }

    public List getSourceList() {
        return sourceList;
    }
}
