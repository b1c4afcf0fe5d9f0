/*
 * Encodes TEXT with ZXing's QRCodeWriter, scales it fourfold, and checks that QrDetector samples a
 * grid of the right size that ZXing's Decoder reads back to the same text; two more tests expect
 * ReusableException, one for a blank image and one for a point far outside the image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.Decoder;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finding and sampling a QR symbol (R3), drawn by ZXing's writer.
 */
public class QrDetectorTest {

    /**
     * The tests take the symbol size from the writer's output, so this text can change without
     * touching the expected numbers.
     */
    private static final String TEXT = "QR symbol found by its three finder patterns";

    @Test
    public void r3_findsCornersAndSamplesModules() throws Exception {
        // R3: 4 pixels a module with a 4-module quiet zone; the grid read back decodes to the text.
        Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);
        encodeHints.put(EncodeHintType.MARGIN, 4);
        // Width and height 0 make the writer draw one pixel per module, giving the bare grid plus
        // margins, for example 33 wide for a 25-module symbol.
        BitMatrix modules = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 0, 0, encodeHints);
        BitMatrix image = new BitMatrix(modules.getWidth() * 4, modules.getHeight() * 4);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Integer division sends pixels 0 to 3 to module 0, pixels 4 to 7 to module 1, and
                // so on, so each module becomes a 4 by 4 block.
                if (modules.get(x / 4, y / 4)) {
                    image.set(x, y);
                }
            }
        }
        List<ResultPoint> seen = new ArrayList<>();
        Map<DecodeHint, Object> hints = new EnumMap<>(DecodeHint.class);
        // The cast gives the method reference a target type, since the map's values are plain
        // Object.
        hints.put(DecodeHint.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) seen::add);

        DetectorResult result = new QrDetector(image).detect(hints);
        // This takes away 4 margin modules on each side, so 33 - 8 = 25.
        int dimension = modules.getWidth() - 8;
        assertEquals(dimension, result.getBits().getWidth());
        assertEquals(TEXT, new Decoder().decode(result.getBits()).getText());
        Point2D[] points = result.getPoints();
        assertEquals(4, points.length);
        // bottom-left, top-left, top-right finder centres: 3.5 modules in from the symbol corners
        assertEquals((4 + 3.5f) * 4, points[1].getX(), 1.5f);
        // (4 + 3.5) * 4 = 30 pixels on each axis, with up to 1.5 pixels allowed either way.
        assertEquals((4 + 3.5f) * 4, points[1].getY(), 1.5f);
        assertTrue(points[0].getY() > points[1].getY() && points[2].getX() > points[1].getX());
        assertTrue(seen.size() >= 4);
    }

    @Test(expected = ReusableException.class)
    public void r3_noFinderPatternsInBlankImage() throws Exception {
        new QrDetector(new BitMatrix(80, 80)).detect(null);
    }

    @Test(expected = ReusableException.class)
    public void r3_warpRejectsPointsFarOutside() throws Exception {
        float[] points = {5f, 5f, 120f, 5f};
        ImageWarper.clampPoints(new BitMatrix(50, 50), points);
    }
}
