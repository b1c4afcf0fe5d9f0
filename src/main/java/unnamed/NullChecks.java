/*
 * Thin static wrappers. The three object checks all delegate to Checks.checkNotNull and differ
 * only in whether a name is passed and whether the value is returned.
 */
package unnamed;

/**
 * Null checks under the names the Kotlin-compiled copies call; checkFloat also rejects a value
 * that is not finite.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T checkNotNull(T value) {
        return Checks.checkNotNull(value);
    }

    public static void checkParameter(Object value, String name) {
        Checks.checkNotNull(value, name);
    }

    public static void checkExpression(Object value, String name) {
        Checks.checkNotNull(value, name);
    }

    public static float checkFloat(float value, String name) {
        // NaN and both infinities throw, with the name as the exception message. Every finite
        // value, including zero and negatives, is returned unchanged.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException(name);
        }
        return value;
    }
}
