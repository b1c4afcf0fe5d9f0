// Stands in for the image-pipeline library's small immutable map helper (renamed copy).
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FixedMap {
    private FixedMap() {
    }

    public static Map of(Object key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map of(Object key1, Object value1, Object key2, Object value2) {
        Map map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return Collections.unmodifiableMap(map);
    }
}
