// Stands in for the image-pipeline library's precondition helper (renamed copy).
package unnamed;

public final class Precheck {
    private Precheck() {
    }

    public static Object notNull(Object value) {
        return Checks.checkNotNull(value);
    }
}
