// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package strings;

public final class StringLookup {
    private StringLookup() {
    }

    /** The one implementation: a deterministic, non-empty, opaque token for the id. */
    public static String get(int id) {
        // Plain concatenation, so every int is accepted: id 7 gives s7, and a negative id keeps
        // its minus sign.
        return "s" + id;
    }

    /** Loader form: does nothing. */
    public static void init(Class<?> owner, int count) {
    }
}
