// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Rethrows the exception of a failed result. */
public final class OutcomeChecks {
    private OutcomeChecks() {
    }

    public static void throwOnFailure(Object result) {
        if (result instanceof Outcome.Failure) {
            OutcomeChecks.<RuntimeException>rethrow(((Outcome.Failure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
