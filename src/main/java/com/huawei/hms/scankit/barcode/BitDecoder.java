/*
 * Gets a handle on the static decode(int[], String) method once, when the class loads, and then
 * invokes it for each decode. The codewords and the EC level string are passed on unchanged. Any
 * failure inside the parser is reported to callers as a ScanException.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Decodes corrected PDF417 data codewords (text, byte and numeric compaction, ECIs and macro
 * blocks) into text. The work is ZXing's PDF417 bit-stream parser, which ZXing keeps
 * package-private, so it is reached by reflection.
 */
final class BitDecoder {
    private static final Method PARSER;

    static {
        try {
            PARSER = Class.forName("com.google.zxing.pdf417.decoder.DecodedBitStreamParser")
                    .getDeclaredMethod("decode", int[].class, String.class);
            PARSER.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // If the lookup fails, class initialization fails. Every later use of BitDecoder in
            // the same class loader then throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private BitDecoder() {
    }

    static DecoderResult decode(int[] codewords, String ecLevel, Map<DecodeHint, ?> hints) throws ScanException {
        try {
            // The receiver is null because the target method is static.
            return (DecoderResult) PARSER.invoke(null, codewords, ecLevel);
        } catch (InvocationTargetException e) {
            // Any exception thrown inside the parser, such as a format or checksum failure,
            // becomes the shared ScanException, and the original cause is dropped.
            throw ScanException.getInstance();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
