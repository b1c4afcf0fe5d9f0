// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package unnamed;

public final class Strings {
    /**
     * Decoder.get, Pool.get and the nested StringLookup's get, a and lookup all delegate to
     * strings.StringLookup.get, so every path returns the same text for the same id.
     */
    public static final Decoder lookup = new Decoder();

    private Strings() {
    }

    public static final class Decoder {
        public static String get(int id) {
            return strings.StringLookup.get(id);
        }

        /**
         * Does nothing; lookups do not depend on it.
         */
        public static void initClass(Class<?> owner, int count) {
        }
    }

    public static final class Pool {
        private Pool() {
        }

        public static String get(int id) {
            return strings.StringLookup.get(id);
        }
    }

    /**
     * Inside Strings, the simple name StringLookup means this nested class, not
     * unnamed.StringLookup. Its methods reach the separate strings.StringLookup class.
     */
    public static final class StringLookup {
        private StringLookup() {
        }

        public static String get(int id) {
            return strings.StringLookup.get(id);
        }

        public static String a(int id) {
            return strings.StringLookup.get(id);
        }

        public static String lookup(int id) {
            return strings.StringLookup.get(id);
        }

        /**
         * a, load and register all ignore their arguments and do nothing.
         */
        public static void a(Class<?> owner, int count) {
        }

        public static void load(Class<?> owner, int count) {
        }

        public static void register(Class<?> owner, int count) {
        }
    }
}
