// Stands in for Guava's ArrayListMultimap (renamed copy).
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/** A list multimap whose values for each key keep insertion order and duplicates. */
final class ArrayListMultimap extends AbstractListMultimap {
    ArrayListMultimap() {
        super(new HashMap());
    }

    @Override
    Collection createCollection() {
        return new ArrayList();
    }
}
