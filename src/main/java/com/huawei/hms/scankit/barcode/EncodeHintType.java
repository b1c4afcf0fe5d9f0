package com.huawei.hms.scankit.barcode;

/**
 * Hints that a barcode writer reads from its hint map.
 */
public enum EncodeHintType {
    /** Character set name of the text. */
    CHARACTER_SET,
    /** Error-correction level: a QR level name, or a number for Aztec and PDF417. */
    ERROR_CORRECTION,
    /** Number of Aztec layers; 0 picks the smallest that fits. */
    AZTEC_LAYERS,
    /** Quiet zone in modules. */
    MARGIN,
    /** Whether a logo is drawn over the centre of a QR code. */
    LOGO
}
