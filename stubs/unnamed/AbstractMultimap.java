// Stands in for Guava's multimap base (renamed copy).
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Multimap over a backing map of value collections: a key stays in the map while it has values.
 * get returns a read-only view of the key's values.
 */
abstract class AbstractMultimap implements Multimap {
    private final Map map;
    private int totalSize;

    protected AbstractMultimap(Map map) {
        Checks.checkArgument(map.isEmpty());
        this.map = map;
    }

    abstract Collection createCollection();

    @Override
    public Collection get(Object key) {
        Collection values = (Collection) map.get(key);
        // Read-only here; the library's get returns a live view, even for an absent key, whose
        // changes update the multimap.
        return wrapCollection(key, values == null ? createCollection() : values);
    }

    @Override
    public boolean put(Object key, Object value) {
        Collection values = (Collection) map.get(key);
        if (values == null) {
            values = createCollection();
            map.put(key, values);
        }
        if (!values.add(value)) {
            return false;
        }
        totalSize++;
        return true;
    }

    @Override
    public boolean remove(Object key, Object value) {
        Collection values = (Collection) map.get(key);
        if (values == null || !values.remove(value)) {
            return false;
        }
        totalSize--;
        if (values.isEmpty()) {
            map.remove(key);
        }
        return true;
    }

    @Override
    public int size() {
        return totalSize;
    }

    @Override
    public Map asMap() {
        // Read-only here; the library's asMap view lets keys and values be removed through it.
        return Collections.unmodifiableMap(map);
    }

    Collection makeUnmodifiable(Collection values) {
        return Collections.unmodifiableCollection(values);
    }

    Collection wrapCollection(Object key, Collection values) {
        return makeUnmodifiable(values);
    }

    Collection wrapList(Object key, java.util.List values, Collection ancestor) {
        return makeUnmodifiable(values);
    }

    @Override
    public boolean equals(Object object) {
        return object == this || (object instanceof Multimap && map.equals(((Multimap) object).asMap()));
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
