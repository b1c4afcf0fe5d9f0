// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package com.huawei.hms.scankit.barcode;

public final class Lookup {
    public static final Lookup INSTANCE = new Lookup();

    /**
     * Returns the text for an id from strings.StringLookup; LevelLogger reads all its fixed
     * strings through INSTANCE.
     */
    public String get(int id) {
        return strings.StringLookup.get(id);
    }

    public void loadFields(Class<?> owner, int count) {
    }
}
