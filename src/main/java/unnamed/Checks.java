/*
 * Static guards with no state. Every named null check routes to checkNotNull(value, name), so
 * changing that one method changes them all. areEqual and a give null-safe equality.
 */
package unnamed;

/**
 * Null, argument and state checks that the renamed library copies call under several names:
 * a null where a value is required throws NullPointerException naming it, a false argument
 * IllegalArgumentException, a false state IllegalStateException.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, and a null against a non-null is unequal without calling equals.
        // Otherwise the first argument's equals decides, so an asymmetric equals follows first.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean a(Object first, Object second) {
        return areEqual(first, second);
    }

    /**
     * Returns the value, so the check can wrap an expression inline.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, Object name) {
        if (value == null) {
            // String.valueOf turns a null name into the message "null" instead of failing a second
            // time.
            throw new NullPointerException(String.valueOf(name));
        }
        return value;
    }

    public static void checkNotNullParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkValue(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkValueNotNull(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullValue(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkExpressionNotNull(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void c(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void e(Object value, String name) {
        checkNotNull(value, name);
    }

    /**
     * Throws with no message, so the stack trace is the only clue to which condition failed.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    /**
     * Always throws, with name as the message. It never returns normally.
     */
    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException(name);
    }
}
