// Stands in for the image-pipeline library's request priority (renamed copy).
package unnamed;

public enum RequestPriority {
    LOW, MEDIUM, HIGH;

    /**
     * Null throws here; the library returns the other priority.
     */
    public static RequestPriority higherOf(RequestPriority first, RequestPriority second) {
        return first.ordinal() > second.ordinal() ? first : second;
    }
}
