// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package unnamed;

public final class StringLookup {
    public static final StringLookup TABLE = new StringLookup();
    /**
     * Same instance as TABLE.
     */
    public static final StringLookup Table = TABLE;

    /**
     * Both get and the static a delegate to strings.StringLookup.get, so they return the same text
     * for an id.
     */
    public String get(int id) {
        return strings.StringLookup.get(id);
    }

    public static String a(int id) {
        return strings.StringLookup.get(id);
    }

    /**
     * Neither this a nor init does anything with its arguments.
     */
    public static void a(Class<?> owner, int count) {
    }

    public static void init(Class<?> owner, int count) {
    }
}
