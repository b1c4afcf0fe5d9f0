// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Hook called when a coroutine is created; without a debug agent it returns the completion. */
public final class Zf {
    private Zf() {
    }

    public static Resumable a(Resumable completion) {
        return completion;
    }
}
