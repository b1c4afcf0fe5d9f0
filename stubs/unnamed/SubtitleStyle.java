// Stands in for the media player library's SSA style (renamed copy): a style line read by the
// column indexes of its format line (name, alignment, colours, font size, bold, italic,
// underline, strikeout, border style), and the override tags inside dialogue text.
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubtitleStyle {

    private static final float UNSET = -3.4028235E38f;

    public final String name;
    public final int alignment;
    public final Integer primaryColor;
    public final Integer outlineColor;
    public final float fontSize;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final boolean strikeout;
    public final int borderStyle;

    private SubtitleStyle(String name, int alignment, Integer primaryColor, Integer outlineColor, float fontSize,
            boolean bold, boolean italic, boolean underline, boolean strikeout, int borderStyle) {
        this.name = name;
        this.alignment = alignment;
        this.primaryColor = primaryColor;
        this.outlineColor = outlineColor;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
        this.borderStyle = borderStyle;
    }

    /** Reads a style line; null when its field count differs from the format's. */
    public static SubtitleStyle fromStyleLine(String styleLine, Format format) {
        String[] values = styleLine.substring(styleLine.indexOf(':') + 1).split(",");
        if (values.length != format.length) {
            return null;
        }
        // Any readable integer is kept as the border style here, while the media player library
        // keeps only the outline style 1 and the box style 3 and gives -1 for any other value.
        return new SubtitleStyle(
                values[format.nameIndex].trim(),
                format.alignmentIndex == -1 ? -1 : parseAlignment(values[format.alignmentIndex]),
                format.primaryColorIndex == -1 ? null : parseColor(values[format.primaryColorIndex]),
                format.outlineColorIndex == -1 ? null : parseColor(values[format.outlineColorIndex]),
                format.fontSizeIndex == -1 ? UNSET : parseFloat(values[format.fontSizeIndex]),
                format.boldIndex != -1 && parseFlag(values[format.boldIndex]),
                format.italicIndex != -1 && parseFlag(values[format.italicIndex]),
                format.underlineIndex != -1 && parseFlag(values[format.underlineIndex]),
                format.strikeoutIndex != -1 && parseFlag(values[format.strikeoutIndex]),
                format.borderStyleIndex == -1 ? -1 : parseInt(values[format.borderStyleIndex], -1));
    }

    /** Keypad alignment 1-9, else -1. */
    static int parseAlignment(String value) {
        int alignment = parseInt(value, -1);
        return alignment >= 1 && alignment <= 9 ? alignment : -1;
    }

    /** An "&HAABBGGRR" (alpha 0 = opaque) or decimal colour as ARGB; null when unreadable. */
    static Integer parseColor(String value) {
        String text = value.trim();
        try {
            long abgr = text.startsWith("&H") || text.startsWith("&h")
                    ? Long.parseLong(text.substring(2).replace("&", ""), 16) : Long.parseLong(text);
            int alpha = 0xFF - (int) ((abgr >> 24) & 0xFF);
            return Color.argb(alpha, (int) (abgr & 0xFF), (int) ((abgr >> 8) & 0xFF), (int) ((abgr >> 16) & 0xFF));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return UNSET;
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean parseFlag(String value) {
        // Any nonzero number counts as set in this stub, so "2" reads as bold; the media player
        // library takes only 1 and -1 as true.
        return parseInt(value, 0) != 0;
    }

    /** Column indexes of a styles-section format line; -1 for an absent column. */
    public static final class Format {
        public final int nameIndex;
        public final int alignmentIndex;
        public final int primaryColorIndex;
        public final int outlineColorIndex;
        public final int fontSizeIndex;
        public final int boldIndex;
        public final int italicIndex;
        public final int underlineIndex;
        public final int strikeoutIndex;
        public final int borderStyleIndex;
        public final int length;

        private Format(int[] indexes, int length) {
            nameIndex = indexes[0];
            alignmentIndex = indexes[1];
            primaryColorIndex = indexes[2];
            outlineColorIndex = indexes[3];
            fontSizeIndex = indexes[4];
            boldIndex = indexes[5];
            italicIndex = indexes[6];
            underlineIndex = indexes[7];
            strikeoutIndex = indexes[8];
            borderStyleIndex = indexes[9];
            this.length = length;
        }

        /** Null when the line names no name column. */
        public static Format fromFormatLine(String formatLine) {
            String[] names = {"name", "alignment", "primarycolour", "outlinecolour", "fontsize", "bold", "italic",
                    "underline", "strikeout", "borderstyle"};
            int[] indexes = new int[names.length];
            java.util.Arrays.fill(indexes, -1);
            String[] keys = formatLine.substring(formatLine.indexOf(':') + 1).split(",");
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i].trim().toLowerCase(Locale.ROOT);
                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals(key)) {
                        indexes[j] = i;
                    }
                }
            }
            return indexes[0] == -1 ? null : new Format(indexes, keys.length);
        }
    }

    /** The alignment (\an) and position (\pos) override tags in a dialogue's text. */
    public static final class Overrides {
        private static final Pattern BRACES = Pattern.compile("\\{([^}]*)\\}");
        private static final Pattern ALIGNMENT = Pattern.compile("\\\\an(\\d+)");
        private static final Pattern POSITION =
                Pattern.compile("\\\\pos\\((\\s*\\d+(?:\\.\\d+)?)\\s*,\\s*(\\d+(?:\\.\\d+)?\\s*)\\)");

        public final int alignment;
        public final PointF position;

        private Overrides(int alignment, PointF position) {
            this.alignment = alignment;
            this.position = position;
        }

        public static Overrides parse(String text) {
            int alignment = -1;
            PointF position = null;
            Matcher braces = BRACES.matcher(text);
            while (braces.find()) {
                String tags = braces.group(1);
                Matcher a = ALIGNMENT.matcher(tags);
                if (a.find()) {
                    alignment = parseAlignment(a.group(1));
                }
                // Only a \pos tag sets the position in this stub; the media player library also
                // takes the end point of a \move tag as the position.
                Matcher p = POSITION.matcher(tags);
                if (p.find()) {
                    position = new PointF(Float.parseFloat(p.group(1).trim()), Float.parseFloat(p.group(2).trim()));
                }
            }
            return new Overrides(alignment, position);
        }

        public static String stripStyleOverrides(String text) {
            return BRACES.matcher(text).replaceAll("");
        }
    }
}
