/*
 * Draws known symbols with ZXing encoders into pixel matrices and checks what this package's
 * detectors and decoders read back from them. framed and pdf417 build the test images from fixed
 * scale and border values, and readPdf417 derives its corner points from the same constants, so
 * the drawing and reading helpers must change together. Data Matrix goes through Detector and
 * PDF417 through PatternDetector, and one hand-built ScanGridDecoder is checked alone. The QR
 * tests call DataBlock.getDataBlocks on a codeword array numbered by position, so each codeword's
 * block and slot can be read from its value.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.encoder.PDF417;
import com.huawei.hms.scankit.aiscan.common.DetectorResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import org.junit.Test;

import unnamed.ErrorCorrectionLevel;

/**
 * Data Matrix detection (R4), PDF417 decoding from corners (R5) and QR codeword blocks (R6).
 */
public class SymbolDetectionTest {

    /** The matrix scaled, inside a white border. */
    static BitMatrix framed(com.google.zxing.common.BitMatrix m, int scale, int border) {
        // The image is scale times the symbol in each direction plus the border on both sides; a
        // 10 by 10 symbol at scale 4 with border 12 gives 64 by 64 pixels.
        BitMatrix out = new BitMatrix(m.getWidth() * scale + 2 * border, m.getHeight() * scale + 2 * border);
        for (int y = 0; y < m.getHeight() * scale; y++) {
            for (int x = 0; x < m.getWidth() * scale; x++) {
                // Integer division maps each output pixel back to its module, so every black
                // module becomes a scale by scale block and everything else stays white.
                if (m.get(x / scale, y / scale)) {
                    out.set(x + border, y + border);
                }
            }
        }
        return out;
    }

    @Test
    public void r4_findsAndSamplesDataMatrix() throws Exception {
        // R4: the sampled grid matches the drawn symbol module by module.
        com.google.zxing.common.BitMatrix symbol = new DataMatrixWriter().encode("Hello", com.google.zxing.BarcodeFormat.DATA_MATRIX, 0, 0);
        // Scale 4 with border 12 leaves a white margin three modules wide around the symbol.
        DetectorResult result = new Detector(framed(symbol, 4, 12)).detect();
        BitMatrix bits = result.getBits();
        // Matching sizes first means the module loop below reads the same coordinates in both
        // matrices.
        assertEquals(symbol.getWidth(), bits.getWidth());
        assertEquals(symbol.getHeight(), bits.getHeight());
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                assertEquals(symbol.get(x, y), bits.get(x, y));
            }
        }
        // Converting to ZXing's BitMatrix lets ZXing's own decoder confirm that the sampled grid
        // decodes to the encoded text.
        assertEquals("Hello", new com.google.zxing.datamatrix.decoder.Decoder().decode(bits.toZxing()).getText());
    }

    @Test(expected = ScanException.class)
    public void r4_blankImageHasNoSymbol() throws Exception {
        // The blank matrix has no black pixel, so detection has nothing to find and the test
        // expects it to throw.
        new Detector(new BitMatrix(60, 60)).detect();
    }

    /**
     * These pixel sizes are used both to draw the PDF417 images and to place the corners in
     * readPdf417; changing one use alone moves the corners off the symbol.
     */
    private static final int SCALE_X = 2;
    private static final int ROW_HEIGHT = 6;
    private static final int PAD = 10;

    /** Draws a PDF417 symbol: 2 pixels a module, 6 pixels a row, 10 pixels of border. */
    static BitMatrix pdf417(String text, int[] columns) throws Exception {
        PDF417 encoder = new PDF417();
        // The second argument is ZXing's PDF417 error correction level.
        encoder.generateBarcodeLogic(text, 2);
        // ZXing keeps the rows bottom up.
        byte[][] rows = encoder.getBarcodeMatrix().getScaledMatrix(1, 1);
        int modules = rows[0].length;
        // A row is start pattern, left indicator, data columns, right indicator and stop pattern,
        // all 17 modules except the 18-module stop, so 17 times (columns plus 4) plus 1 modules;
        // 154 modules gives 153 / 17 - 4 = 5 data columns.
        columns[0] = (modules - 1) / 17 - 4;
        // Vertical scale 1 keeps one array row per symbol row, so this is the symbol's row count.
        columns[1] = rows.length;
        BitMatrix image = new BitMatrix(modules * SCALE_X + 2 * PAD, rows.length * ROW_HEIGHT + 2 * PAD);
        for (int r = 0; r < rows.length; r++) {
            for (int m = 0; m < modules; m++) {
                // Reading from the last array row flips ZXing's bottom-up order, so symbol row 0
                // is drawn at the top.
                if (rows[rows.length - 1 - r][m] == 1) {
                    for (int dy = 0; dy < ROW_HEIGHT; dy++) {
                        for (int dx = 0; dx < SCALE_X; dx++) {
                            image.set(PAD + m * SCALE_X + dx, PAD + r * ROW_HEIGHT + dy);
                        }
                    }
                }
            }
        }
        return image;
    }

    /** Reads the symbol between the left row indicator and the stop pattern. */
    static DecoderResult readPdf417(BitMatrix image, int[] layout) throws ScanException {
        // The left corners sit just past the 17-module start pattern, where the left row indicator
        // begins: 10 + 17 * 2 = 44.
        float left = PAD + 17 * SCALE_X;
        // Start pattern, left indicator and the data columns make layout[0] + 2 codeword columns,
        // and one more reaches the stop pattern's left edge; 5 data columns gives 10 + 17 * 8 * 2
        // = 282.
        float right = PAD + 17 * (layout[0] + 3) * SCALE_X;
        // The bottom corners lie on the last pixel row of the symbol; 10 rows give 10 + 60 - 1 =
        // 69.
        float bottom = PAD + layout[1] * ROW_HEIGHT - 1;
        // One codeword is 17 modules, here 34 pixels, passed as both width arguments.
        int width = 17 * SCALE_X;
        return PatternDetector.detect(image, new ResultPoint(left, PAD), new ResultPoint(left, bottom),
                new ResultPoint(right, PAD), new ResultPoint(right, bottom), width, width, null);
    }

    @Test
    public void r5_decodesPdf417FromCorners() throws Exception {
        // R5: codewords read column by column, corrected and decoded to text.
        int[] layout = new int[2];
        // pdf417 fills layout before readPdf417 reads it; Java evaluates the inner call first.
        DecoderResult result = readPdf417(pdf417("PDF417 from corners 12345", layout), layout);
        assertEquals("PDF417 from corners 12345", result.getText());
        // An undamaged image needs no error correction.
        assertEquals(Integer.valueOf(0), result.getErrorsCorrected());
    }

    @Test
    public void r5_correctsOneDamagedCodeword() throws Exception {
        int[] layout = new int[2];
        BitMatrix image = pdf417("PDF417 with a smudge", layout);
        // Blacken the first data codeword of symbol row 1 on every pixel row of that row.
        image.setRegion(PAD + 34 * SCALE_X + 4, PAD + ROW_HEIGHT, 17 * SCALE_X - 8, ROW_HEIGHT);
        DecoderResult result = readPdf417(image, layout);
        assertEquals("PDF417 with a smudge", result.getText());
        // The damage may be counted as a corrected error or as an erasure, so the sum is checked.
        assertTrue(result.getErrorsCorrected() + result.getErasures() >= 1);
    }

    @Test(expected = ScanException.class)
    public void r5_failsWhenCornersMissTheSymbol() throws Exception {
        int[] layout = new int[2];
        BitMatrix image = pdf417("PDF417", layout);
        // Both left corners lie in the 10-pixel white border and there are no right corners, so no
        // codeword can be found and detect throws.
        PatternDetector.detect(image, new ResultPoint(2, 2), new ResultPoint(2, 8), null, null, 34, 34, null);
    }

    @Test
    public void r5_gridWithoutLeftIndicatorResolvesFirstColumn() throws Exception {
        // R5, find 8: only the right row indicator is set; column 1's open item takes its
        // neighbour's row number instead of reading the absent left indicator.
        BoundingBox box = new BoundingBox(new BitMatrix(40, 4), new ResultPoint(0, 0), new ResultPoint(0, 3),
                new ResultPoint(39, 0), new ResultPoint(39, 3));
        // Grid column 1 holds the data column and column 2 the right indicator, as set below.
        ScanGridDecoder grid = new ScanGridDecoder(new BarcodeMetadata(1, 3, 0, 0), box);
        PatternRow right = new EdgePatternRow(box, false);
        right.setCodeword(0, new Codeword(20, 37, 0, 0));
        PatternRow column = new PatternRow(box);
        column.setCodeword(0, new Codeword(3, 20, 3, 31));
        column.setCodeword(1, new Codeword(3, 20, 3, 31));
        // Only the second codeword gets a row index; the first one is left for decode to resolve.
        column.getCodeword(1).setIndex(1);
        grid.setRow(1, column);
        grid.setRow(2, right);
        assertEquals(1, grid.decode()[1].getCodeword(0).getIndex());
    }

    @Test
    public void r6_splitsVersion5QCodewordsIntoBlocks() {
        // R6: version 5-Q has 2 blocks of 15 and 2 of 16 data codewords, 18 EC codewords each.
        byte[] raw = new byte[134];
        // Each byte holds its own position, so a value read from a block shows which raw codeword
        // landed there.
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) i;
        }
        // Version 5-Q holds 2 × (15 + 18) + 2 × (16 + 18) = 134 codewords, which matches the array
        // length.
        DataBlock[] blocks = DataBlock.getDataBlocks(raw, QrVersion.getVersionForNumber(5), ErrorCorrectionLevel.Q);
        assertEquals(4, blocks.length);
        assertEquals(15, blocks[0].getNumDataCodewords());
        assertEquals(16, blocks[3].getNumDataCodewords());
        assertEquals(34, blocks[3].getCodewords().length);
        // Data codewords are dealt round the four blocks in turn, so block 1 starts with codeword
        // 1 and block 0's second codeword is 4.
        assertEquals(1, blocks[1].getCodewords()[0]);
        assertEquals(4, blocks[0].getCodewords()[1]);
        // The extra data codeword of the long blocks comes after the 60 shared ones.
        assertEquals(60, blocks[2].getCodewords()[15]);
        // The shared part is 4 × 15 = 60 codewords; 60 and 61 are the extra data codewords of
        // blocks 2 and 3, so the EC codewords start at 62, and block 0, which has 15 data
        // codewords, gets 62 at slot 15.
        assertEquals(62, blocks[0].getCodewords()[15]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void r6_rejectsWrongCodewordCount() {
        // Ten bytes do not match version 1's 26 codewords, so the count check throws before any
        // block is built.
        DataBlock.getDataBlocks(new byte[10], QrVersion.getVersionForNumber(1), ErrorCorrectionLevel.L);
    }
}
