/*
 * Wraps a new com.google.zxing.oned.UPCEWriter for LibraryWriter, so all drawing happens in that
 * library class.
 */
package com.huawei.hms.scankit.barcode;

/**
 * UPC-E, drawn by the ZXing library.
 */
public final class UpcEWriter extends LibraryWriter {
    public UpcEWriter() {
        super(new com.google.zxing.oned.UPCEWriter());
    }
}
