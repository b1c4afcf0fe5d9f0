// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package strings;

public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * Delegates to StringLookup.get. init ignores its arguments, so decode needs no prior setup.
     */
    public static String decode(int id) {
        return StringLookup.get(id);
    }

    public static void init(Class<?> owner, int count) {
    }
}
