// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A suspending block that builds its own continuation for a receiver and a completion. */
public abstract class SuspendLambda extends ResumableBase {
    protected SuspendLambda(Resumable completion) {
        super(completion);
    }

    public abstract Resumable create(Object receiver, Resumable completion);
}
