// Stands in for the image-pipeline library's precondition helper (renamed copy).
package unnamed;

public final class StateChecks {
    private StateChecks() {
    }

    public static void checkState(boolean condition) {
        Checks.checkState(condition);
    }
}
