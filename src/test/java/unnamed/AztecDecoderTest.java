/*
 * Checks an Aztec decoder against ZXing's decoder on symbols built by ZXing's encoder. The
 * corrected raw bytes and bit count must match. A symbol that claims too many data words, or is
 * damaged past repair, must raise FormatException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.FormatException;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import org.junit.Test;

/**
 * Aztec decoding (R7). The text depends on the hidden character tables, so the checks are on the
 * corrected data bits, compared with ZXing's own decoder.
 */
public class AztecDecoderTest {

    /**
     * Builds the detector result straight from the encoder's matrix, compact flag, codeword count
     * and layer count, with no result points, so ZXing never has to locate the symbol.
     */
    private static DecoderResult zxingDecode(AztecCode code) throws FormatException {
        return new com.google.zxing.aztec.decoder.Decoder().decode(new AztecDetectorResult(code.getMatrix(),
                null, code.isCompact(), code.getCodeWords(), code.getLayers()));
    }

    @Test
    public void r7_extractsAndCorrectsDataBits() throws Exception {
        // R7: the same data bits as ZXing reads, also after damage to a few modules.
        AztecCode code = Encoder.encode("Aztec symbol 2026");
        BitMatrix matrix = code.getMatrix();
        // Decoded before any module is flipped, so the reference is the undamaged symbol.
        DecoderResult expected = zxingDecode(code);
        // Error correction must restore these two corner modules, or the raw bytes would differ
        // from the reference.
        matrix.flip(0, 0);
        matrix.flip(1, 0);
        DecoderResult result = new AztecDecoder().decode(
                new DetectedSymbol(matrix, code.isCompact(), code.getLayers(), code.getCodeWords()));
        assertArrayEquals(expected.getRawBytes(), result.getRawBytes());
        assertEquals(expected.getNumBits(), result.getNumBits());
    }

    @Test(expected = FormatException.class)
    public void r7_moreDataBlocksThanCodewordsIsRejected() {
        AztecCode code = Encoder.encode("AB");
        // 500 data codewords is far more than a two-letter symbol holds.
        new AztecDecoder().decode(new DetectedSymbol(code.getMatrix(), code.isCompact(), code.getLayers(), 500));
    }

    @Test(expected = FormatException.class)
    public void r7_uncorrectableSymbolIsRejected() {
        AztecCode code = Encoder.encode("Damaged beyond repair");
        BitMatrix matrix = code.getMatrix();
        // Inverts columns 0 to 5 on every second row: 6 × ceil(h/2) modules for height h, for
        // example 60 when h is 19.
        for (int y = 0; y < matrix.getHeight(); y += 2) {
            for (int x = 0; x < 6; x++) {
                matrix.flip(x, y);
            }
        }
        new AztecDecoder().decode(new DetectedSymbol(matrix, code.isCompact(), code.getLayers(), code.getCodeWords()));
    }
}
