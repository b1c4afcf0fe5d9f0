package unnamed;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.barcode.BitRow;
import com.huawei.hms.scankit.barcode.EanReader;

public final class RetryingLoader {

    private static final int[] SUPPORTED_VERSIONS = new int[]{1, 1, 2};

    private final d40 primaryLoader;
    private final e40 fallbackLoader;

    public RetryingLoader() {
        primaryLoader = new d40();
        fallbackLoader = new e40();
    }

    public ScanFrame load(int inputCount, BitRow ciphertext, int inputIndex) throws ScanException {
        int[] versions = EanReader.findPattern(ciphertext, inputIndex, false, SUPPORTED_VERSIONS);
        // first try with the fallback loader
        try {
            return fallbackLoader.b(inputCount, ciphertext, versions);
        } catch (ScanException fallbackEx) {
            // ignore the exception, we will retry next with the primary loader
        }
        // Reached only when the fallback threw a ScanException; any other exception from it propagates and the
        // primary loader is never tried. Both loaders get the same versions array.
        return primaryLoader.b(inputCount, ciphertext, versions);
    }

}
