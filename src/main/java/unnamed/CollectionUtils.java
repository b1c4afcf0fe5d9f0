/*
 * Two static helpers with no shared state.
 */
package unnamed;

/** Null-safe helpers that the renamed Kotlin-compiled files call. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The text itself, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Adds the non-null elements of source to destination and returns destination. */
    public static java.util.Collection addAll(Iterable source, java.util.Collection destination) {
        // source itself must not be null, or the loop throws. Elements keep source order, and
        // duplicates are kept or dropped by the destination's own add rules.
        for (Object element : source) {
            if (element != null) {
                destination.add(element);
            }
        }
        // Returns destination so the call can be chained or assigned.
        return destination;
    }
}
