// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A continuation: resumed once with a value or an {@link Outcome.Failure}. */
public interface Resumable {
    ElementContext getContext();

    void resumeWith(Object result);

    /** A plain continuation can always be resumed: the token carries the value to completeResume. */
    default Object tryResume(Object value, Object idempotent, Callback onCancellation) {
        return new Object[]{value};
    }

    default void completeResume(Object token) {
        resumeWith(((Object[]) token)[0]);
    }
}
