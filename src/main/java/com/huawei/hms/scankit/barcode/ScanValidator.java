/*
 * Static checks that accept or reject scanned strings and maps by emptiness, length, regex match
 * and size, and log through Logger2 with decoded text when a check fails. matchOrDefault and
 * isInvalid build on checkPattern and checkLength, which return false instead of throwing, and
 * checkMap applies its own size limits.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;

public class ScanValidator {
    /**
     * Returns value only when it is non-empty and the whole string matches regex, and defaultValue
     * otherwise. A null or empty value returns defaultValue before checkPattern is reached.
     */
    public static String matchOrDefault(String name, String value, String regex, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.INSTANCE.decode(9581));
            stringBuilder.append(name);
            Logger2.log(StringDecoder.INSTANCE.decode(9582), stringBuilder.toString());
            return defaultValue;
        } else if (ScanValidator.checkPattern(name, value, regex)) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * True for a null or empty string or one longer than 256 characters, so a 257-character string
     * is invalid and a 256-character one is not.
     */
    public static boolean isInvalid(String value) {
        return !ScanValidator.checkLength(StringDecoder.INSTANCE.decode(9583), value, 256);
    }

    public static boolean checkLength(String name, String value, int maxLength) {
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(value)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.INSTANCE.decode(9585));
            stringBuilder.append(name);
            Logger2.log(StringDecoder.INSTANCE.decode(9584), stringBuilder.toString());
            return false;
        } else if (value.length() <= maxLength) {
            return true;
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.INSTANCE.decode(9586));
            stringBuilder.append(name);
            Logger2.log(StringDecoder.INSTANCE.decode(9584), stringBuilder.toString());
            return false;
        }
    }

    public static boolean checkPattern(String name, String value, String regex) {
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(value)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.INSTANCE.decode(9588));
            stringBuilder.append(name);
            Logger2.log(StringDecoder.INSTANCE.decode(9587), stringBuilder.toString());
            return false;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.INSTANCE.decode(9589));
            stringBuilder.append(name);
            Logger2.log(StringDecoder.INSTANCE.decode(9587), stringBuilder.toString());
            return false;
        }
    }

    public static boolean checkMap(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            Logger2.log(StringDecoder.INSTANCE.decode(9590), StringDecoder.INSTANCE.decode(9596));
            return false;
        } else if (map.size() == 1 && (map.get(StringDecoder.INSTANCE.decode(9591)) != null || map.get(StringDecoder.INSTANCE.decode(9592)) != null)) {
            Logger2.log(StringDecoder.INSTANCE.decode(9590), StringDecoder.INSTANCE.decode(9593));
            return false;
        } else if (map.size() <= 2048 && map.toString().length() <= 204800) {
            return true;
        } else {
            Logger2.log(StringDecoder.INSTANCE.decode(9590), StringBuilderFactory.create(StringDecoder.INSTANCE.decode(9594)).append(map.size()).append(StringDecoder.INSTANCE.decode(9595)).append(map.toString().length()).toString());
            return false;
        }
    }
}
