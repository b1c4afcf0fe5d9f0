/*
 * Narrows the generic multimap base to lists: each override either casts the base result to List
 * or passes straight through to AbstractMultimap, so storage, lookup and equality all stay in the
 * base, which receives the backing map through the constructor.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Basic multimap implementation that stores the values of each key in a {@link List}.
 */
/* package */ abstract class AbstractListMultimap extends AbstractMultimap implements Multimap {

  protected AbstractListMultimap(final Map jvmMap) {
    super(jvmMap);
  }

  @Override
  public List get(final Object key) {

    // Casts whatever the base returns for the key, so a non-List collection from the base would
    // fail here with ClassCastException.
    return (List) super.get(key);
  }

  @Override
  Collection makeUnmodifiable(Collection values) {

    // Wraps as an unmodifiable List so callers keep list-typed, read-only views.
    return Collections.unmodifiableList((List) values);
  }

  @Override
  public Map asMap() {

    return super.asMap();
  }

  @Override
  public boolean put(final Object key, final Object value) {

    return super.put(key, value);
  }

  @Override
  public boolean equals(final Object object) {

    return super.equals(object);
  }

  @Override
  Collection wrapCollection(final Object key, final Collection collection) {

    return wrapList(key, (List) collection, null);
  }
}
