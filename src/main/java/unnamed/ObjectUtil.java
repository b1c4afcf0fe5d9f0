/*
 * Identical references match; a null first argument matches only null.
 */
package unnamed;

public abstract class ObjectUtil extends AbstractMarker {
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == b) { return true; }
        return (a != null) ? a.equals(b) : false;
    }
}
