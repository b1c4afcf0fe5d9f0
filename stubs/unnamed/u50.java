// Stands in for the media player library's util helpers under their short names: i casts away
// nullness, c compares two values that may be null.
package unnamed;

public final class u50 {
    private u50() {
    }

    public static <T> T i(T value) {
        return value;
    }

    public static boolean c(Object first, Object second) {
        return Checks.areEqual(first, second);
    }
}
