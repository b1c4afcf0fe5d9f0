/*
 * Passes a ZXing Code128Writer to LibraryWriter and adds no behavior of its own.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Code 128, drawn by the ZXing library.
 */
public final class Code128Writer extends LibraryWriter {
    public Code128Writer() {
        super(new com.google.zxing.oned.Code128Writer());
    }
}
