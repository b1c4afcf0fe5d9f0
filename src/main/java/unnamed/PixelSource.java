/*
 * Subclasses give LuminanceSource their width and height and supply the full pixel array through
 * getPixels. getMatrix returns that same array, with no copy made here.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;

/**
 * A luminance image whose whole pixel array is read through getPixels.
 */
public abstract class PixelSource extends LuminanceSource {
    protected PixelSource(int width, int height) {
        super(width, height);
    }

    public abstract byte[] getPixels();

    @Override
    public byte[] getMatrix() {
        return getPixels();
    }
}
