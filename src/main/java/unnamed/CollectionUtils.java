package unnamed;

/** Null-safe helpers that the renamed Kotlin-compiled files call. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The text itself, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
