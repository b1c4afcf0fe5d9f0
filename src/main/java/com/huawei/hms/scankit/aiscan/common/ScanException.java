/*
 * The exception for a failed scan. getInstance returns a shared message-less instance, and create
 * makes a fresh one with a message.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when an image holds no readable symbol; the base of the readers' exceptions. Without a
 * message one shared instance is reused, as decoding throws it often.
 */
public class ScanException extends Exception {
    private static final ScanException INSTANCE = new ScanException(null);

    static {
        // With an empty stack trace, the shared instance does not point at the class-loading site
        // when it is thrown elsewhere.
        INSTANCE.setStackTrace(new StackTraceElement[0]);
    }

    protected ScanException(String message) {
        super(message);
    }

    public static ScanException getInstance() {
        return INSTANCE;
    }

    public static ScanException create(String message) {
        return new ScanException(message);
    }
}
