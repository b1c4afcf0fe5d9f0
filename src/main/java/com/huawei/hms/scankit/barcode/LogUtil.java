/*
 * Logging helpers that drop empty messages and pass the rest through maskSensitive before
 * android.util.Log. Each helper passes mask=false, so the message is logged unchanged. With
 * mask=true, maskSensitive hides every second character that matches maskPattern.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class LogUtil
{
    public static final Pattern maskPattern;
    
    /**
     * A null or empty input returns "". With mask on, a one-character string always becomes "*".
     * Otherwise matching characters are counted from 1 and the even-numbered ones become '*': if
     * all of "abcde" matched, the result would be "a*c*e". Characters that do not match are kept
     * and not counted.
     */
    public static String maskSensitive(String str, final boolean mask) {
        final StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(str)) {
            if (mask) {
                if (!TextUtils.isEmpty(str)) {
                    final int length = str.length();
                    int matchIndex = 1;
                    if (1 == length) {
                        str = String.valueOf('*');
                    }
                    else {
                        final StringBuilder maskedBuilder = new StringBuilder(length);
                        for (int i = 0; i < length; ++i) {
                            char c = str.charAt(i);
                            // The pattern is tested against one character at a time with
                            // matches(), so only whole single-character matches count.
                            if (LogUtil.maskPattern.matcher(String.valueOf(c)).matches()) {
                                // every second matching character is hidden
                                if (matchIndex % 2 == 0) {
                                    c = '*';
                                }
                                ++matchIndex;
                            }
                            maskedBuilder.append(c);
                        }
                        str = maskedBuilder.toString();
                    }
                }
                sb.append(str);
            }
            else {
                sb.append(str);
            }
        }
        return sb.toString();
    }
    
    public static void logError(final String tag, final String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag, maskSensitive(message, false));
        }
    }
    
    public static void logInfo(final String tag, final String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.i(tag, maskSensitive(message, false));
        }
    }
    
    public static void logWarning(final String tag, final String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.w(tag, maskSensitive(message, false));
        }
    }
    
    static {
        // Compiled once when the class is initialised and shared by all calls.
        maskPattern = Pattern.compile(StringDecoder.StringLookup.decode(3667));
    }
}
