/*
 * Fills an HmsScan.EventTime from fixed character positions. Each range is checked for digits
 * before Integer.parseInt, so parsing never throws on ASCII text, and each field is set only when
 * its part of the value is well formed.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Reads an iCalendar date or date-time value (yyyyMMdd, optionally followed by 'T' HHmmss and a
 * 'Z' for UTC) into an EventTime. Values that are not of this form leave the EventTime as it was,
 * apart from its original value.
 */
final class EventTimeParser {
    private EventTimeParser() {
    }

    static void parse(String value, HmsScan.EventTime eventTime) {
        if (value == null) {
            return;
        }
        // Stored before any check, so even a value that cannot be parsed is kept.
        eventTime.originalValue = value;
        int length = value.length();
        if (length < 8 || !isDigits(value, 0, 8)) {
            return;
        }
        // Only digits are checked, not ranges: a month of 13 or a day of 0 is stored as read.
        eventTime.year = Integer.parseInt(value.substring(0, 4));
        eventTime.month = Integer.parseInt(value.substring(4, 6));
        eventTime.day = Integer.parseInt(value.substring(6, 8));
        // Time needs 'T' at index 8 and six digits at 9 to 14; otherwise the date is set and the
        // time fields keep their old values.
        if (length >= 15 && value.charAt(8) == 'T' && isDigits(value, 9, 15)) {
            eventTime.hours = Integer.parseInt(value.substring(9, 11));
            eventTime.minutes = Integer.parseInt(value.substring(11, 13));
            eventTime.seconds = Integer.parseInt(value.substring(13, 15));
            // Any character after the seconds other than 'Z', or nothing at all, means local time.
            eventTime.isUTCTime = length > 15 && value.charAt(15) == 'Z';
        }
    }

    private static boolean isDigits(String value, int from, int to) {
        for (int i = from; i < to; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
