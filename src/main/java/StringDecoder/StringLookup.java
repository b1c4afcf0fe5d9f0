// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package StringDecoder;

public final class StringLookup {
    private StringLookup() {
    }

    /**
     * get and decode both forward the id unchanged to strings.StringLookup.get, so either gives
     * the same value for the same id.
     */
    public static String get(int id) {
        return strings.StringLookup.get(id);
    }

    public static String decode(int id) {
        return strings.StringLookup.get(id);
    }

    public static void init(Class<?> owner, int count) {
    }
}
