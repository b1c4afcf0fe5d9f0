/*
 * Hands the ZXing PDF417 writer to LibraryWriter, which does all the encoding.
 */
package com.huawei.hms.scankit.barcode;

/**
 * PDF417, drawn by the ZXing library.
 */
public final class Pdf417Writer extends LibraryWriter {
    public Pdf417Writer() {
        super(new com.google.zxing.pdf417.PDF417Writer());
    }
}
