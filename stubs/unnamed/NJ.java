// Stands in for the first-non-null helper of the media player library's copy (renamed).
package unnamed;

public final class NJ {
    private NJ() {
    }

    public static <T> T a(T first, T second) {
        return first != null ? first : Assertions.checkNotNull(second);
    }
}
