// Stands in for AndroidX's debug helper (renamed copy), with only what its callers use.
package unnamed;

/** Appends a short tag for an object: its simple class name and identity hash. */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void buildShortClassTag(Object object, StringBuilder out) {
        if (object == null) {
            out.append("null");
            return;
        }
        String name = object.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = object.getClass().getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        out.append(name).append('{').append(Integer.toHexString(System.identityHashCode(object)));
    }
}
