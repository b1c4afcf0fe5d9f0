/*
 * Groups mutable static layout values: a flag, two scale factors and a mode at the top level,
 * width bounds in Sizes and start/end margins in Offsets. Each of the three classes makes one
 * Strings.StringLookup call when it loads.
 */
package unnamed;

public abstract class Dimensions {
    public static boolean flagEnabled;
    public static float scaleX;
    public static float scaleY;
    public static int mode;

    static {
        Strings.StringLookup.a(Dimensions.class, 75);
    }

    public abstract static class Sizes {
        public static int minWidth;
        public static int maxWidth;

        static {
            Strings.StringLookup.a(Sizes.class, 123);
        }
    }

    public abstract static class Offsets {
        public static float marginStart;
        public static float marginEnd;

        static {
            Strings.StringLookup.a(Offsets.class, 107);
        }
    }
}
