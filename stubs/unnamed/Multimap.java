// Stands in for Guava's Multimap interface (renamed copy).
package unnamed;

import java.util.Collection;
import java.util.Map;

/** Keys that each map to a collection of values. */
interface Multimap {
    Collection get(Object key);

    boolean put(Object key, Object value);

    boolean remove(Object key, Object value);

    int size();

    Map asMap();
}
