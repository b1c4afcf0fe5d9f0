// Stands in for the media player library's registry of loaded module names (renamed copy).
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModuleRegistry {
    private static final Set<String> modules = new LinkedHashSet<>();

    private ModuleRegistry() {
    }

    public static synchronized void register(String name) {
        modules.add(name);
    }
}
