// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

public final class Failures {
    private Failures() {
    }

    public static Object create(Throwable exception) {
        return new Outcome.Failure(exception);
    }
}
