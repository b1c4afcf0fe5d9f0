/*
 * Hashes strings to hex text and masks characters. hash encodes the string with a looked-up
 * charset, digests it through MessageDigest under a looked-up algorithm name, and hex-encodes the
 * bytes. maskChars walks the string and replaces every second character that matches a pattern
 * compiled once at class load.
 */
package com.huawei.hms.framework.network.grs.support;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import StringDecoder.StringLookup;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * <p>摘要工具。<p>
 *
 */
public class DigestUtil {

    private static final String TAG = null;

    private static final Pattern charPattern;

    static {
        StringLookup.init(DigestUtil.class, 320);
        // Compiled after init so the decode call has the class registered.
        charPattern = Pattern.compile(StringLookup.decode(12899));
    }

    /**
     * Returns null when the charset or algorithm is unavailable. A null input throws from
     * getBytes.
     */
    public static String hash(String string) {
        return hashWith(string, StringLookup.decode(12900));
    }

    private static String hashWith(String string, String algo) {
        byte[] buffer = null;

        try {
            buffer = string.getBytes(StringLookup.decode(12901));
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringLookup.decode(12903));
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            byte[] digestBytes = digest.digest(buffer);
            return toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, StringLookup.decode(12902));
            return null;
        }
    }

    private static String toHex(byte[] buffer) {
        StringBuilder n = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // The & 0xFF mask maps the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than a negative value.
            String s = Integer.toHexString(buffer[i] & 0xFF);
            if (s.length() == 1) {
                // Single-digit values such as 10, which gives "a", get a looked-up string appended
                // before the digit.
                n.append(StringLookup.decode(12904));
            }
            n.append(s);
        }
        return n.toString();
    }

    public static String maskChars(String str) {
        if (TextUtils.isEmpty(str)) {
            // Null or empty input is returned unchanged.
            return str;
        }

        String replacement = StringLookup.decode(12905);
        if (str.length() == 1) {
            // A one-character string always becomes the replacement, whether or not it matches the
            // pattern.
            return replacement;
        }

        StringBuffer nstr = new StringBuffer();
        int len = str.length();
        // counts the characters matched by the pattern; every second one is replaced
        int asterisk = 1;
        String s;
        for (int i = 0; i < len; i++) {
            // Each character is turned into a String by appending a looked-up string, and the
            // pattern must match that whole string.
            if (charPattern.matcher(str.charAt(i) + StringLookup.decode(12906)).matches()) {
                // Example: asterisk starts at 1, so the first match tests 1 (odd, kept) and the
                // second tests 2 (even, replaced). Non-matching characters never advance the
                // counter.
                if (asterisk++ % 2 == 0) {
                    s = replacement;
                } else {
                    s = str.charAt(i) + StringLookup.decode(12906);
                }
            } else {
                s = str.charAt(i) + StringLookup.decode(12906);
            }
            nstr.append(s);
        }

        return nstr.toString();
    }
}
