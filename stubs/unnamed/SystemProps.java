// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Integer settings read from system properties, with a default and an allowed range. */
public final class SystemProps {
    private SystemProps() {
    }

    public static int intProperty(String name, int defaultValue, int minValue, int maxValue) {
        // A SecurityException from reading the property propagates here, while kotlinx-coroutines
        // treats it as an unset property.
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException(name + "=" + value, e);
        }
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException(name + "=" + value);
        }
        return parsed;
    }

    /** Bits 2 and 3 of mask leave the minimum at 1 and the maximum at Integer.MAX_VALUE. */
    public static int intProperty(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return intProperty(name, defaultValue, (mask & 4) != 0 ? 1 : minValue,
                (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }
}
