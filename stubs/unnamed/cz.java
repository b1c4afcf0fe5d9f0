// Stands in for the immutable-list helper of the media player library's copy (renamed): y gives
// a list of one element.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class cz {
    private cz() {
    }

    public static <T> List<T> y(T element) {
        return Collections.singletonList(element);
    }
}
