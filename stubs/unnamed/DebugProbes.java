// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Hook called when a coroutine is created; without a debug agent it returns the completion. */
public final class DebugProbes {
    private DebugProbes() {
    }

    public static Resumable probeCoroutineCreated(Resumable completion) {
        return completion;
    }
}
