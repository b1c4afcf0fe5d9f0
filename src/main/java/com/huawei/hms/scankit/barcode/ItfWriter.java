/*
 * Hands the ZXing ITF writer to LibraryWriter, which does all the encoding.
 */
package com.huawei.hms.scankit.barcode;

/**
 * ITF (interleaved 2 of 5), drawn by the ZXing library.
 */
public final class ItfWriter extends LibraryWriter {
    public ItfWriter() {
        super(new com.google.zxing.oned.ITFWriter());
    }
}
