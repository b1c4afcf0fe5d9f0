/*
 * Holds a mutable static version number; the static block runs when the class loads.
 */
package unnamed;

public abstract class Constants {
    public static int sVersion;

    static {
        Strings.StringLookup.a(Constants.class, 468);
    }
}
