/*
 * Passes a ZXing CodaBarWriter to LibraryWriter and adds no behavior of its own.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Codabar, drawn by the ZXing library.
 */
public final class CodabarWriter extends LibraryWriter {
    public CodabarWriter() {
        super(new com.google.zxing.oned.CodaBarWriter());
    }
}
