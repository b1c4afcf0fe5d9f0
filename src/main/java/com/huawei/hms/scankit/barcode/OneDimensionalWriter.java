/*
 * A subclass supplies toBooleans, often built with fillRuns. encode checks the input, reads the
 * MARGIN hint and passes the module row to render, which scales the row and centres it. Every row
 * of the result is the same, so the height only sets how many rows there are.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Base of the one-dimensional writers: a subclass turns the text into a row of modules (true is
 * a bar), and encode stretches that row over the requested size with a quiet zone on both sides.
 */
public abstract class OneDimensionalWriter implements BarcodeWriter {
    private static final int DEFAULT_MARGIN = 10;

    /** The modules of the barcode, start and stop patterns included, quiet zones not. */
    public abstract boolean[] toBooleans(String contents);

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }
        int margin = DEFAULT_MARGIN;
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            // The hint's toString is parsed, so a non-numeric value throws NumberFormatException.
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        return render(toBooleans(contents), width, height, margin);
    }

    /** Scales each module by one whole factor and centres the row; every row of the result is equal. */
    private static BitMatrix render(boolean[] code, int width, int height, int margin) {
        int inputWidth = code.length;
        int fullWidth = inputWidth + margin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        // Only whole multiples are used. With 67 modules and margin 10, the full width is 77, so
        // width 200 gives multiple 2 and leftPadding (200 - 134) / 2 = 33, while width 0 widens to
        // 77 with multiple 1 and padding 5. Height 0 still gives one row.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    /**
     * Writes runs of the given widths into target from pos, alternating colour from startColor.
     * Returns the number of modules written.
     */
    public static int fillRuns(boolean[] target, int pos, int[] runs, boolean startColor) {
        boolean color = startColor;
        int numAdded = 0;
        for (int len : runs) {
            for (int j = 0; j < len; j++) {
                // target must have room for the sum of the runs from pos; runs {1, 2, 1} with
                // startColor true write true, false, false, true and return 4.
                target[pos++] = color;
            }
            numAdded += len;
            color = !color;
        }
        return numAdded;
    }

    /** The same as fillRuns, under the name the EAN writers use. */
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        return fillRuns(target, pos, pattern, startColor);
    }
}
