/*
 * Provides static checks that answer whether something needs action: a saved timestamp older than
 * twelve hours, a missing runtime permission, a file in the app's files directory larger than a
 * limit, or a timestamp string older than a given gap. In the doubtful cases the answer is true: a
 * null context in lacksPermission, or an empty or unparsable time in isExpired.
 */
package com.huawei.hms.scankit.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class PermissionUtil {
    // True when the stored time is more than 12 hours ago
    public static boolean isStale(Context context) {
        // 43200000 ms is 12 hours. A missing entry returns the default -1, which makes the gap
        // larger than the current time, so the result is true.
        return System.currentTimeMillis() - SharedPrefsHelper.getLong(context, StringDecoder.StringLookup.get(9166), StringDecoder.StringLookup.get(9165), -1L) > 43200000;
    }

    public static boolean lacksPermission(Context context, String permission) {
        if (context == null) {
            return true;
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (context.checkSelfPermission(permission) == 0) {
            return false;
        }
        Logger2.warn(StringDecoder.StringLookup.get(9167), StringDecoder.StringLookup.get(9168));
        return true;
    }

    @SuppressLint({"DefaultLocale"})
    public static boolean isFileTooLarge(Context context, String name, int maxSize) {
        String prefsName = SharedPrefsHelper.getPrefsName(context, name);
        // The path is a looked-up prefix, then the preferences name, then a looked-up suffix.
        // File.length returns 0 for a missing file, so a missing file is reported as not too
        // large.
        File file = new File(context.getFilesDir(), StringDecoder.StringLookup.get(9170) + (prefsName + StringDecoder.StringLookup.get(9169)));
        long length = file.length();
        if (length <= maxSize) {
            return false;
        }
        Logger2.info(StringDecoder.StringLookup.get(9172), String.format(StringDecoder.StringLookup.get(9171), Long.valueOf(length), Integer.valueOf(maxSize)));
        return true;
    }

    public static boolean isExpired(String time, long now, long limit) {
        if (TextUtils.isEmpty(time)) {
            return true;
        }
        try {
            // The test is strictly greater-than, so a gap exactly equal to limit is not expired. A
            // time in the future gives a negative gap and is not expired either.
            return now - Long.parseLong(time) > limit;
        } catch (NumberFormatException e) {
            Logger2.warn(StringDecoder.StringLookup.get(9173), StringDecoder.StringLookup.get(9174));
            return true;
        }
    }
}
