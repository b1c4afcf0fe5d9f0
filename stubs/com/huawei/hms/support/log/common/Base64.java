// Stand-in for the HMS base SDK's Base64 (com.huawei.hms.support.log.common.Base64): hands on to java.util.Base64.
package com.huawei.hms.support.log.common;

public class Base64 {
    /**
     * Decodes standard Base64; IllegalArgumentException on bad input.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
