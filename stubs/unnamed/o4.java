// Stands in for the media player library's checks under their short names: a (argument),
// e (not null), g (state).
package unnamed;

public final class o4 {
    private o4() {
    }

    public static void a(boolean expression) {
        Assertions.checkArgument(expression);
    }

    public static <T> T e(T reference) {
        return Assertions.checkNotNull(reference);
    }

    public static void g(boolean expression) {
        Assertions.checkState(expression);
    }
}
