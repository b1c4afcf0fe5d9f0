// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package com.huawei.hms.scankit.barcode;

/**
 * Every lookup here, instance or static, passes the id straight to strings.StringLookup.get, so
 * decode(id), StringLookup.get(id) and StringLookup.decode(id) make the same call.
 */
public final class StringDecoder {
    /**
     * One shared instance; the class keeps no state of its own.
     */
    public static final StringDecoder INSTANCE = new StringDecoder();

    public String decode(int id) {
        return strings.StringLookup.get(id);
    }

    public static final class StringLookup {
        private StringLookup() {
        }

        public static String get(int id) {
            return strings.StringLookup.get(id);
        }

        public static String decode(int id) {
            return strings.StringLookup.get(id);
        }

        public static void load(Class<?> owner, int count) {
        }
    }
}
