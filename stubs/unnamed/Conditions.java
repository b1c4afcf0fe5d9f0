// Stands in for the image-pipeline library's precondition helper (renamed copy).
package unnamed;

public final class Conditions {
    private Conditions() {
    }

    public static void checkState(boolean condition) {
        Checks.checkState(condition);
    }
}
