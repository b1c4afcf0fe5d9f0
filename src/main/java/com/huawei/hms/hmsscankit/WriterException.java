package com.huawei.hms.hmsscankit;

/**
 * Thrown when a barcode cannot be written. The second form also names the barcode format.
 */
public class WriterException extends Exception {
    private final String format;

    public WriterException(String message) {
        this(message, null);
    }

    public WriterException(String message, String format) {
        super(message);
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
