// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package unnamed;

public final class StringDecoder {
    public static final StringDecoder INSTANCE = new StringDecoder();
    /**
     * Table is the same object as INSTANCE, so both names reach one decoder.
     */
    public static final StringDecoder Table = INSTANCE;

    /**
     * Delegates to strings.StringLookup.get, as L.a does, so both return the same text for an id.
     */
    public String decode(int id) {
        return strings.StringLookup.get(id);
    }

    /**
     * Has no effect; decode works without calling it first.
     */
    public static void init(Class<?> owner, int count) {
    }

    public static final class L {
        private L() {
        }

        public static String a(int id) {
            return strings.StringLookup.get(id);
        }
    }
}
