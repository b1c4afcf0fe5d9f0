// Stand-in for the HMS base SDK's string helpers (com.huawei.hms.framework.common.StringUtils).
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    /**
     * The message with its digits masked, for logs and reports; empty for null.
     */
    public static String anonymizeMessage(String message) {
        return message == null ? "" : message.replaceAll("[0-9]", "*");
    }

    /**
     * UTF-8 text of the bytes; empty for null.
     */
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
