// Stands in for the HMS services-config values (outside code): string options by key.
package unnamed;

import android.os.Bundle;

public final class ConfigOptions {
    private final Bundle values;

    ConfigOptions(Bundle values) {
        this.values = values;
    }

    /** The option's text, or null when absent. */
    public String getString(String key) {
        Object value = values == null ? null : values.get(key);
        return value == null ? null : value.toString();
    }
}
