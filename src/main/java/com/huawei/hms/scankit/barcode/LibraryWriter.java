/*
 * Adapts the kit's writer interface to a ZXing Writer. encode translates the hint map and the
 * format to the library's enums, calls the library once, and turns its result and its failures
 * back into the kit's types. Subclasses only choose which library writer to pass in.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.Writer;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

/**
 * Base of the writers whose symbology the ZXing library draws: format and hints are passed on
 * under the same names (hints the library lacks are left out), and the library's matrix is copied
 * into a BitMatrix.
 */
abstract class LibraryWriter implements BarcodeWriter {
    private final Writer writer;

    LibraryWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> libraryHints =
            new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                for (com.google.zxing.EncodeHintType type : com.google.zxing.EncodeHintType.values()) {
                    // Matching is by constant name, so a MARGIN hint maps to the library's MARGIN
                    // with its value passed unchanged; a null map gives the library an empty one.
                    if (type.name().equals(hint.getKey().name())) {
                        libraryHints.put(type, hint.getValue());
                    }
                }
            }
        }
        com.google.zxing.common.BitMatrix matrix;
        try {
            // valueOf throws IllegalArgumentException when the library has no format of that name.
            matrix = writer.encode(contents, com.google.zxing.BarcodeFormat.valueOf(format.name()), width,
                height, libraryHints);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage(), format.toString());
        }
        return BitMatrix.fromZxing(matrix);
    }
}
