// Stands in for the media player library's SSA dialogue format (renamed copy): the column
// indexes of the start, end, style and text fields named by an events-section format line.
package unnamed;

import java.util.Locale;

public final class DialogueFormat {
    public final int startTimeIndex;
    public final int endTimeIndex;
    public final int styleIndex;
    public final int textIndex;
    public final int length;

    private DialogueFormat(int startTimeIndex, int endTimeIndex, int styleIndex, int textIndex, int length) {
        this.startTimeIndex = startTimeIndex;
        this.endTimeIndex = endTimeIndex;
        this.styleIndex = styleIndex;
        this.textIndex = textIndex;
        this.length = length;
    }

    /** Reads the comma-separated keys after the line's colon; null without start, end or text. */
    public static DialogueFormat fromFormatLine(String formatLine) {
        // The Format: prefix is not required here, and String.split drops trailing empty keys, so
        // length can come out smaller; the library requires the prefix and keeps empty keys.
        String[] keys = formatLine.substring(formatLine.indexOf(':') + 1).split(",");
        int start = -1;
        int end = -1;
        int style = -1;
        int text = -1;
        for (int i = 0; i < keys.length; i++) {
            switch (keys[i].trim().toLowerCase(Locale.ROOT)) {
                case "start":
                    start = i;
                    break;
                case "end":
                    end = i;
                    break;
                case "style":
                    style = i;
                    break;
                case "text":
                    text = i;
                    break;
                default:
                    break;
            }
        }
        return start != -1 && end != -1 && text != -1
                ? new DialogueFormat(start, end, style, text, keys.length) : null;
    }
}
