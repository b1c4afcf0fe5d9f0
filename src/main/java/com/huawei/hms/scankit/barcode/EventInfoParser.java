/*
 * Builds an event result from scanned text that starts with a fixed marker, returning null
 * otherwise. Named fields are pulled from the text with ContactParser.findFields, and start and
 * end time strings are applied to EventTime objects through EventTimeParser. All values are then
 * packed into an HmsScan of the event-info form, wrapped by ScanDetailWrapper.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

public final class EventInfoParser extends ResultParser {

    /**
     * When a key appears several times, the first value of the last occurrence is kept; no match
     * gives a fixed table string rather than null.
     */
    private static String matchSingleField(CharSequence charSequence, String str, boolean trim) {
        List<List<String>> allRes = ContactParser.findFields(charSequence, str, trim, false);
        if (allRes == null || allRes.isEmpty()) {
            return StringTable.Lookup.get(16814);
        }
        return allRes.get(allRes.size() - 1).get(0);
    }

    /**
     * Collects the first value of every match in order; no match gives an empty array, never null.
     */
    private static String[] matchMultipleFields(CharSequence charSequence, String str, boolean trim) {
        List<List<String>> allRes = ContactParser.findFields(charSequence, str, trim, false);
        if (allRes != null && !allRes.isEmpty()) {
            String[] result = new String[allRes.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = allRes.get(i).get(0);
            }
            return result;
        } else {
            return new String[0];
        }
    }

    /**
     * Every string updates the same EventTime object in turn; a null or empty array leaves it
     * untouched.
     */
    private static void parseEventTimes(String[] strArr, HmsScan.EventTime eventTime) {
        if (!(strArr == null || strArr.length == 0)) {
            for (String str : strArr) {
                EventTimeParser.parse(str, eventTime);
            }
        }
    }

    @Override
    public HmsScan parse(ScanFrame frame) {
        String bytesText = getMassagedText(frame);
        if (!bytesText.startsWith(StringTable.Lookup.get(16815))) {
            return null;
        }
        String allString = bytesText + StringTable.Lookup.get(16816);
        String summary = matchSingleField(StringTable.Lookup.get(16817), allString, true);
        String contents = matchSingleField(StringTable.Lookup.get(16818), allString, true);
        String char_set = matchSingleField(StringTable.Lookup.get(16819), allString, true);
        String place = matchSingleField(StringTable.Lookup.get(16820), allString, true);
        String organizer = matchSingleField(StringTable.Lookup.get(16821), allString, true);
        String[] eventStartTimeRes = matchMultipleFields(StringTable.Lookup.get(16822), allString, true);
        String[] eventEndTimeRes = matchMultipleFields(StringTable.Lookup.get(16823), allString, true);
        // All six numeric parts start at -1, so any part that EventTimeParser does not set stays
        // -1.
        HmsScan.EventTime eventStartTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, StringTable.Lookup.get(16824));
        HmsScan.EventTime eventEndTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, StringTable.Lookup.get(16825));
        parseEventTimes(eventStartTimeRes, eventStartTime);
        parseEventTimes(eventEndTimeRes, eventEndTime);
        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(summary, eventStartTime, eventEndTime, contents, place, char_set, organizer);
        // The summary field also serves as the display value of the result.
        return new HmsScan(frame.getText(), ResultParser.getScanType(frame.getFormat()), summary, HmsScan.EVENT_INFO_FORM, frame.getRawBytes(), ResultParser.convertPoints(frame.getResultPoints()), null, new ScanDetailWrapper(eventInfo));
    }
}
