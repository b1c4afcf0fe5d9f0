// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package iaq;

public final class L {
    private L() {
    }

    public static String a(int id) {
        return strings.StringLookup.get(id);
    }

    /**
     * Ignores both arguments, so a(int) works without calling this first.
     */
    public static void a(Class<?> owner, int count) {
    }
}
