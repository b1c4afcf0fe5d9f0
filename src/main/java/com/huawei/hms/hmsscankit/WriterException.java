/*
 * Checked exception for a failed barcode write; the two-argument form puts the format in front of
 * the message, e.g. "QR_CODE: too long".
 */
package com.huawei.hms.hmsscankit;

/**
 * Thrown when a barcode cannot be written. The second form names the barcode format as well.
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    public WriterException(String message, String format) {
        super(format + ": " + message);
    }
}
