// Stands in for the app's hidden string table: an opaque token per id, never the real text.
package com.huawei.hms.scankit.barcode;

public final class hiddenSectionTable2 {
    public static final hiddenSectionTable2 TABLE = new hiddenSectionTable2();

    /**
     * Returns StringLookup's token for the id. The instance holds no state, so the shared TABLE
     * serves every caller.
     */
    public String decode(int id) {
        return strings.StringLookup.get(id);
    }
}
