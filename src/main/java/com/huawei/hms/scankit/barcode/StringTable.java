// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package com.huawei.hms.scankit.barcode;

/**
 * Lookup.get passes the id to strings.StringLookup.get, the same source StringDecoder uses, so an
 * id reaches the same lookup through either class.
 */
public final class StringTable {
    private StringTable() {
    }

    public static final class Lookup {
        private Lookup() {
        }

        public static String get(int id) {
            return strings.StringLookup.get(id);
        }

        public static void load(Class<?> owner, int count) {
        }
    }
}
