// Stands in for the Kotlin standard library's startsWith with defaults (renamed call form):
// bit 2 of the mask means ignoreCase was left at its default, false.
package unnamed;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int defaultsMask, Object unused) {
        boolean ignore = (defaultsMask & 2) == 0 && ignoreCase;
        return text.regionMatches(ignore, 0, prefix, 0, prefix.length());
    }
}
