// Stands in for the media player library's bundle field keys (renamed copy): the index in base
// 36.
package unnamed;

public final class BundleKeys {
    private BundleKeys() {
    }

    public static String keyOf(int field) {
        return Util.getString(field);
    }
}
