/*
 * parse reuses one ByteReader over the given range, reads the charset, then reads header sections
 * unless initialization data supplied them, then reads event lines. Events are collected into two
 * parallel lists: ascending boundary times, and the cues active from each time until the next.
 * parse turns these into TimedCues for the sink. Styles, play resolution and format are instance
 * state that persists across parse calls, so a later script without those sections reuses earlier
 * values. The shared buffer and these fields make one instance unsuitable for concurrent parse
 * calls.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a subtitle script into timed cue groups. It first reads the header sections (script info
 * and styles), then the event lines. Each event's cue is placed in every time slot between its
 * start and its end.
 */
public final class SsaDecoder implements CueParser {
    /**
     * Used only by parseTimestamp, which reads its four groups as hours, minutes, seconds and
     * hundredths.
     */
    private static final Pattern TIMESTAMP_PATTERN = Pattern.compile(StringLookup.Table.get(6756));
    /**
     * One reader is kept and reset by each parse call instead of being created per call.
     */
    private final ByteReader buffer = new ByteReader();
    /**
     * Fixed at construction. parse and parseEventBody read it to decide where the header and the
     * starting format come from.
     */
    private final boolean hasHeader;
    private final DialogueFormat format;
    /**
     * Null until a style section is read. Keys are style names as written, and dialogue lookups
     * trim the name first.
     */
    private Map styles;
    /**
     * Set from script info, kept between parse calls, and used only as divisors in createCue.
     */
    private float playResX;
    private float playResY;

    public SsaDecoder(List initializationData) {
        // -Float.MAX_VALUE means "not set". createCue tests for it before dividing by either
        // value.
        this.playResX = -3.4028235E38f;
        this.playResY = -3.4028235E38f;
        // With initialization data, element 0 must hold the format line and element 1 the header
        // sections, so the list needs at least two entries. In that case parse() does not look for
        // header sections in the data itself.
        if (initializationData != null && !initializationData.isEmpty()) {
            this.hasHeader = true;
            // Element 0 must be a byte array; it is decoded as UTF-8.
            String header = Utils.fromUtf8Bytes((byte[])initializationData.get(0));
            Assertions.checkArgument(header.startsWith(StringLookup.Table.get(6757)));
            this.format = Assertions.checkNotNull(DialogueFormat.fromFormatLine(header));
            // The header bytes are always read as UTF-8; no byte-order mark is checked here.
            this.parseHeaderSection(new ByteReader((byte[])initializationData.get(1)), TextCharsets.UTF_8);
        } else {
            this.hasHeader = false;
            this.format = null;
        }
    }

    /**
     * Keeps startTimesUs ascending, scanning from the end, and keeps eventsForTimesUs parallel to
     * it. A time already present returns its index. A new time gets a copy of the previous slot's
     * cues, so cues already running stay active across the new boundary. Example: times [0, 2s,
     * 6s] plus 4s inserts at index 2, seeded from the 2s list.
     */
    private static int findOrInsertSortedIndex(long timeUs, List startTimesUs, List eventsForTimesUs) {
        // Scanning from the end costs a single comparison when the new time is at or after the
        // last one.
        int idx = startTimesUs.size() - 1;
        while(idx >= 0) {
            // An equal time returns the existing slot, so two events that share a boundary share
            // one slot.
            if (((Long)startTimesUs.get(idx)).longValue() == timeUs) {
                return idx;
            }
            if (((Long)startTimesUs.get(idx)).longValue() < timeUs) {
                ++idx;
                break;
            }
            --idx;
        }

        // -1 means the list was empty or every time was later, so the new time goes first with no
        // cues.
        idx = idx == -1 ? 0 : idx;
        startTimesUs.add(idx, timeUs);
        // The copy is shallow. The new slot's list shares cue objects with the earlier slot, but
        // adding to it leaves the earlier list unchanged.
        List newEventLists = idx == 0 ? new ArrayList() : new ArrayList((Collection)eventsForTimesUs.get(idx - 1));
        eventsForTimesUs.add(idx, newEventLists);
        return idx;
    }

    /**
     * Anchor 0, 1 and 2 map to 5%, 50% and 95%. Any other anchor, including the Integer.MIN_VALUE
     * "unset" value, gives the not-set marker.
     */
    private static float getLinePositionFraction(int alignment) {
        switch (alignment) {
            case 0:
                return 0.05F;
            case 1:
                return 0.5F;
            case 2:
                return 0.95F;
            default:
                return -3.4028235E38f;
        }
    }

    /**
     * All spans cover the whole text. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static SubtitleCue createCue(String text, SubtitleStyle style, SubtitleStyle.Overrides styleOverrides, float videoWidth, float videoHeight) {
        // Style spans are applied only when a style was found. Alignment and position are set
        // either way, from the overrides or the style.
        SpannableString spannedText = new SpannableString(text);
        SubtitleCue.Builder cueBuilder = (new SubtitleCue.Builder()).setText(spannedText);
        if (style != null) {
            // Colours are nullable boxed values, so a style without a colour adds no span.
            if (style.primaryColor != null) {
                spannedText.setSpan(new ForegroundColorSpan(style.primaryColor), 0, spannedText.length(), 33);
            }

            // The outline colour becomes a background only when borderStyle is 3.
            if (style.borderStyle == 3 && style.outlineColor != null) {
                spannedText.setSpan(new BackgroundColorSpan(style.outlineColor), 0, spannedText.length(), 33);
            }

            // Font size is in script pixels, so it is scaled by playResY. Example: 36 / 720 = 0.05
            // of the height.
            if (style.fontSize != -3.4028235E38f && videoHeight != -3.4028235E38f) {
                cueBuilder.setTextSize(style.fontSize / videoHeight, 1);
            }

            // StyleSpan styles: 3 is bold-italic, 1 bold, 2 italic.
            if (style.bold && style.italic) {
                spannedText.setSpan(new StyleSpan(3), 0, spannedText.length(), 33);
            } else if (style.bold) {
                spannedText.setSpan(new StyleSpan(1), 0, spannedText.length(), 33);
            } else if (style.italic) {
                spannedText.setSpan(new StyleSpan(2), 0, spannedText.length(), 33);
            }

            if (style.underline) {
                spannedText.setSpan(new UnderlineSpan(), 0, spannedText.length(), 33);
            }

            if (style.strikeout) {
                spannedText.setSpan(new StrikethroughSpan(), 0, spannedText.length(), 33);
            }
        }

        // An alignment override in the text wins. -1 means no override, and then the style's
        // alignment is used if there is a style.
        int alignment = styleOverrides.alignment;
        if (alignment == -1) {
            alignment = style != null ? style.alignment : -1;
        }

        // All three values come from one keypad alignment. The unset value -1 gives a null text
        // alignment and Integer.MIN_VALUE anchors.
        cueBuilder.setTextAlignment(getTextAlignment(alignment)).setPositionAnchor(getPositionAnchor(alignment)).setLineAnchor(getLineType(alignment));
        // An explicit position in script pixels becomes a fraction of the play resolution.
        // Example: x 640 / 1280 = 0.5. It needs both resolutions set; otherwise position and line
        // come from the anchors.
        if (styleOverrides.position != null && videoHeight != -3.4028235E38f && videoWidth != -3.4028235E38f) {
            cueBuilder.setPosition(styleOverrides.position.x / videoWidth);
            cueBuilder.setLine(styleOverrides.position.y / videoHeight, 0);
        } else {
            cueBuilder.setPosition(getLinePositionFraction(cueBuilder.getPositionAnchor()));
            cueBuilder.setLine(getLinePositionFraction(cueBuilder.getLineAnchor()), 0);
        }

        return cueBuilder.build();
    }

    private Charset readCharset(ByteReader inputData) {
        Charset charset = inputData.readUtfCharsetFromBom();
        return charset == null ? TextCharsets.UTF_8 : charset;
    }

    private void parseDialogue(String dialogueLine, DialogueFormat format, List sharedCues, List sharedSubtitleStartTimesUs) {
        Assertions.checkArgument(dialogueLine.startsWith(StringLookup.Table.get(6758)));
        // Skips a fixed 9-character prefix. The split limit leaves any further separators inside
        // the last field.
        String[] lineValues = dialogueLine.substring(9).split(StringLookup.Table.get(6759), format.length);
        // split never returns more parts than its limit, so a mismatch means the line had too few
        // fields. Such a line is logged and dropped.
        if (lineValues.length != format.length) {
            Logger2.warn(StringLookup.Table.get(6760), StringLookup.Table.get(6761) + dialogueLine);
        } else {
            // Start and end are read from the columns the format named. If either fails to parse,
            // the line is dropped with the same warning.
            long startUs = parseTimestamp(lineValues[format.startTimeIndex]);
            // Long.MIN_VALUE + 1 is the "unparsable timestamp" result, and the line is skipped.
            if (startUs == -9223372036854775807L) {
                Logger2.warn(StringLookup.Table.get(6760), StringLookup.Table.get(6762) + dialogueLine);
            } else {
                long endUs = parseTimestamp(lineValues[format.endTimeIndex]);
                if (endUs == -9223372036854775807L) {
                    Logger2.warn(StringLookup.Table.get(6760), StringLookup.Table.get(6762) + dialogueLine);
                } else {
                    SubtitleStyle style = null;
                    // A styleIndex of -1 means the format has no style column. An unknown or
                    // missing style name gives a null style, and the cue is still made, unstyled.
                    if (this.styles != null && format.styleIndex != -1) {
                        style = (SubtitleStyle)this.styles.get(lineValues[format.styleIndex].trim());
                    }

                    String rawText = lineValues[format.textIndex];
                    // Overrides are read from the raw text. The cue text comes from a copy with
                    // the overrides stripped.
                    SubtitleStyle.Overrides styleOverrides = SubtitleStyle.Overrides.parse(rawText);
                    String cleanedText = SubtitleStyle.Overrides.stripStyleOverrides(rawText);
                    String overrideReplaced = StringLookup.Table.get(6763);
                    String newline = StringLookup.Table.get(6764);
                    // These are literal, non-regex replacements done in order. The first two map
                    // different markers to the same newline string.
                    cleanedText = cleanedText.replace(overrideReplaced, newline);
                    cleanedText = cleanedText.replace(StringLookup.Table.get(6765), newline);
                    cleanedText = cleanedText.replace(StringLookup.Table.get(6766), StringLookup.Table.get(6767));
                    SubtitleCue cue = createCue(cleanedText, style, styleOverrides, this.playResX, this.playResY);
                    // Both boundaries are inserted before the cue is added. The end slot's seeded
                    // copy therefore never contains this cue, and the cue stops at endUs.
                    int startIndex = findOrInsertSortedIndex(startUs, sharedSubtitleStartTimesUs, sharedCues);
                    // If endUs is later, its insertion lands after startIndex, which stays valid.
                    // If it is earlier, startIndex may be off by one, but the loop below then runs
                    // zero times.
                    int endIndex = findOrInsertSortedIndex(endUs, sharedSubtitleStartTimesUs, sharedCues);

                    // The end slot is excluded. If endUs is not after startUs, endIndex is not
                    // above startIndex and the cue is never added.
                    for(int i = startIndex; i < endIndex; ++i) {
                        ((List)sharedCues.get(i)).add(cue);
                    }

                }
            }
        }
    }

    /**
     * Only lines with one of two prefixes count. A format line replaces the active format for all
     * later event lines. Event lines seen before any format are logged and skipped.
     */
    private void parseEventBody(ByteReader inputData, List sharedCues, List sharedSubtitleStartTimesUs, Charset charset) {
        // Without initialization data the format starts as null, so event lines are skipped until
        // the data supplies a format line.
        DialogueFormat format = this.hasHeader ? this.format : null;

        while(true) {
            String currentLine;
            do {
                do {
                    // A null line means the input has ended; this is the only way the loop exits.
                    if ((currentLine = inputData.readLine(charset)) == null) {
                        return;
                    }
                } while(!currentLine.startsWith(StringLookup.Table.get(6768)) && !currentLine.startsWith(StringLookup.Table.get(6769)));

                if (currentLine.startsWith(StringLookup.Table.get(6768))) {
                    format = DialogueFormat.fromFormatLine(currentLine);
                } else if (currentLine.startsWith(StringLookup.Table.get(6769))) {
                    if (format == null) {
                        Logger2.warn(StringLookup.Table.get(6771), StringLookup.Table.get(6770) + currentLine);
                    } else {
                        this.parseDialogue(currentLine, format, sharedCues, sharedSubtitleStartTimesUs);
                    }
                }
            } while(true);
        }
    }

    /**
     * Section headers are matched case-insensitively. Reading stops right after one particular
     * header or at end of input, so parseEventBody continues from there. Lines of unmatched
     * sections are skipped one by one.
     */
    private void parseHeaderSection(ByteReader inputData, Charset charset) {
        while(true) {
            String currentLine;
            while((currentLine = inputData.readLine(charset)) != null) {
                // equalsIgnoreCase compares the whole line, so a header with surrounding spaces or
                // trailing text does not match.
                if (StringLookup.Table.get(6772).equalsIgnoreCase(currentLine)) {
                    // parseScriptInfo and parseStyles return before the next '[' line without
                    // consuming it, so this loop reads the following header.
                    this.parseScriptInfo(inputData, charset);
                } else if (StringLookup.Table.get(6773).equalsIgnoreCase(currentLine)) {
                    // This assigns rather than merges: a second style section replaces the whole
                    // map.
                    this.styles = parseStyles(inputData, charset);
                } else if (StringLookup.Table.get(6774).equalsIgnoreCase(currentLine)) {
                    // This section is only logged. Its lines then fall through as unmatched ones.
                    Logger2.info(StringLookup.Table.get(6775), StringLookup.Table.get(6776));
                } else if (StringLookup.Table.get(6777).equalsIgnoreCase(currentLine)) {
                    return;
                }
            }

            return;
        }
    }

    private void parseScriptInfo(ByteReader inputData, Charset charset) {
        while(true) {
            String currentLine = inputData.readLine(charset);
            // Stops before a line beginning with '[' without consuming it, so parseHeaderSection
            // sees that section header.
            if (currentLine == null || inputData.bytesLeft() != 0 && inputData.peekChar(charset) == '[') {
                return;
            }

            // String.split also drops trailing empty strings. A line that ends in the separator
            // therefore yields one part and is ignored.
            String[] infoNameAndValue = currentLine.split(StringLookup.Table.get(6778));
            // A line that does not split into exactly two parts, including a value that contains
            // the separator, is ignored.
            if (infoNameAndValue.length != 2) {
                continue;
            }

            // Names are trimmed and lowercased, so the match ignores case and padding.
            String infoName = TextCase.toLowerCase(infoNameAndValue[0].trim());
            if (infoName.equals(StringLookup.Table.get(6779))) {
                try {
                    // A valid value replaces any earlier one, including one from initialization
                    // data or from an earlier parse call.
                    this.playResX = Float.parseFloat(infoNameAndValue[1].trim());
                } catch (NumberFormatException e) {
                    // an unparsable value leaves the previous one in place
                }
            } else if (infoName.equals(StringLookup.Table.get(6780))) {
                try {
                    this.playResY = Float.parseFloat(infoNameAndValue[1].trim());
                } catch (NumberFormatException e) {
                    // an unparsable value leaves the previous one in place
                }
            }
        }
    }

    /**
     * LinkedHashMap keeps file order, and a later style with the same name replaces the earlier
     * one. Style lines before a style format line are skipped.
     */
    private static Map parseStyles(ByteReader input, Charset charset) {
        // The map is empty if the section has no usable style lines, and the caller still replaces
        // any earlier styles with it.
        Map result = new LinkedHashMap();
        SubtitleStyle.Format styleFormat = null;

        while(true) {
            String currentLine = input.readLine(charset);
            if (currentLine == null || input.bytesLeft() != 0 && input.peekChar(charset) == '[') {
                return result;
            }

            if (currentLine.startsWith(StringLookup.Table.get(6781))) {
                styleFormat = SubtitleStyle.Format.fromFormatLine(currentLine);
            } else if (currentLine.startsWith(StringLookup.Table.get(6782))) {
                if (styleFormat == null) {
                    Logger2.warn(StringLookup.Table.get(6784), StringLookup.Table.get(6783) + currentLine);
                } else {
                    SubtitleStyle style = SubtitleStyle.fromStyleLine(currentLine, styleFormat);
                    // A style line that fromStyleLine cannot build is dropped without a warning
                    // here.
                    if (style != null) {
                        result.put(style.name, style);
                    }
                }
            }
        }
    }

    private static long parseTimestamp(String timestamp) {
        // The whole trimmed string must fit the pattern; otherwise the failure marker is returned.
        Matcher matcher = TIMESTAMP_PATTERN.matcher(timestamp.trim());
        if (!matcher.matches()) {
            return -9223372036854775807L;
        } else {
            String hours = Utils.castNonNull(matcher.group(1));
            // Each group is parsed with Long.parseLong. A value too large for a long throws
            // NumberFormatException, which is not caught here.
            long timestampUs = Long.parseLong(hours) * 3600000000L;
            String minutes = Utils.castNonNull(matcher.group(2));
            timestampUs += Long.parseLong(minutes) * 60000000L;
            String secs = Utils.castNonNull(matcher.group(3));
            timestampUs += Long.parseLong(secs) * 1000000L;
            String tenthsOfSecs = Utils.castNonNull(matcher.group(4));
            // Group 4 counts hundredths of a second, 10,000 µs each. Example: groups 1, 2, 3, 45
            // give 3,723,450,000 µs.
            timestampUs += Long.parseLong(tenthsOfSecs) * 10000L;
            return timestampUs;
        }
    }

    /**
     * Alignments follow a numeric-keypad layout. Rows 1-3, 4-6 and 7-9 give line anchors 2, 1 and
     * 0, so row 7-9 sits at 5% and row 1-3 at 95%. -1 is unset and is not logged.
     */
    private static int getLineType(int alignment) {
        // Example: alignment 5 is in the middle row, giving anchor 1, which
        // getLinePositionFraction turns into 0.5.
        switch (alignment) {
            case -1:
                return Integer.MIN_VALUE;
            case 1:
            case 2:
            case 3:
                return 2;
            case 4:
            case 5:
            case 6:
                return 1;
            case 7:
            case 8:
            case 9:
                return 0;
            default:
                // Values other than -1 and 1 to 9 are logged and treated like unset.
                Logger2.warn(StringLookup.Table.get(6786), StringLookup.Table.get(6785) + alignment);
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Columns 1/4/7, 2/5/8 and 3/6/9 give position anchors 0, 1 and 2.
     */
    private static int getPositionAnchor(int alignment) {
        // Example: alignment 6 is in the right column, giving anchor 2, which becomes position
        // 0.95 when no explicit position applies.
        switch (alignment) {
            case -1:
                return Integer.MIN_VALUE;
            case 1:
            case 4:
            case 7:
                return 0;
            case 2:
            case 5:
            case 8:
                return 1;
            case 3:
            case 6:
            case 9:
                return 2;
            default:
                // Out-of-range alignments are logged and leave the position anchor unset.
                Logger2.warn(StringLookup.Table.get(6788), StringLookup.Table.get(6787) + alignment);
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Uses the same column split as getPositionAnchor. Unset or unknown alignments give null.
     */
    private static Layout.Alignment getTextAlignment(int alignment) {
        switch (alignment) {
            case -1:
                return null;
            case 1:
            case 4:
            case 7:
                return Layout.Alignment.ALIGN_NORMAL;
            case 2:
            case 5:
            case 8:
                return Layout.Alignment.ALIGN_CENTER;
            case 3:
            case 6:
            case 9:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                // Out-of-range values are logged and give no text alignment, just as -1 does.
                Logger2.warn(StringLookup.Table.get(6790), StringLookup.Table.get(6789) + alignment);
                return null;
        }
    }

    @Override
    public void parse(byte[] data, int offset, int length, CueParser.OutputOptions options, CueSink output) {
        // cues.get(i) holds the cues active from cueTimesUs.get(i) until the next time.
        // findOrInsertSortedIndex keeps the two lists the same length.
        ArrayList cues = new ArrayList();
        ArrayList cueTimesUs = new ArrayList();
        // The limit is set before the position, so reading stops at offset + length.
        this.buffer.reset(data, offset + length);
        this.buffer.setPosition(offset);
        // A byte-order mark picks the charset; otherwise UTF-8.
        Charset charset = this.readCharset(this.buffer);
        if (!this.hasHeader) {
            // Without initialization data, header sections come from the data itself and may set
            // the styles and the play resolution.
            this.parseHeaderSection(this.buffer, charset);
        }

        // Events are parsed after the header, so styles and play resolution from this data are
        // already set when cues are built.
        this.parseEventBody(this.buffer, cues, cueTimesUs, charset);
        // When a start time is given and all cues are wanted, groups starting earlier are held
        // back and emitted after the rest.
        List beforeFirstCueCues = options.startTimeUs != -9223372036854775807L && options.outputAllCues ? new ArrayList() : null;

        // Empty input leaves both lists empty, so nothing is emitted.
        for(int i = 0; i < cues.size(); ++i) {
            List cuesAtTime = (List)cues.get(i);
            // Empty groups are dropped, except the first slot.
            if (!cuesAtTime.isEmpty() || i == 0) {
                if (i != cues.size() - 1) {
                    long startTimeUs = (Long)cueTimesUs.get(i);
                    // Example: slots at 1s and 4s give a duration of 3,000,000 µs.
                    long durationUs = (Long)cueTimesUs.get(i + 1) - (Long)cueTimesUs.get(i);
                    TimedCues subtitle = new TimedCues(cuesAtTime, startTimeUs, durationUs);
                    // Groups at or after the start time, or all groups when no start time is set,
                    // are emitted at once in ascending time order.
                    if (options.startTimeUs == -9223372036854775807L || startTimeUs >= options.startTimeUs) {
                        output.accept(subtitle);
                    } else if (beforeFirstCueCues != null) {
                        beforeFirstCueCues.add(subtitle);
                    }
                } else {
                    // The last time is expected to close every cue. A non-empty last group, or a
                    // single slot, raises IllegalStateException.
                    throw new IllegalStateException();
                }
            }
        }

        // Held-back groups are emitted after the rest, still in ascending order among themselves.
        if (beforeFirstCueCues != null) {
            Iterator iterator = beforeFirstCueCues.iterator();

            while(iterator.hasNext()) {
                TimedCues subtitle = (TimedCues)iterator.next();
                output.accept(subtitle);
            }
        }

    }

    @Override
    public int getCueReplacementBehavior() {
        // Always 1 for this decoder, whatever the script contains.
        return 1;
    }
}
