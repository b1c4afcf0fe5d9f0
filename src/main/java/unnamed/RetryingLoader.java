package unnamed;

final class RetryingLoader {

    private static final int[] SUPPORTED_VERSIONS = new int[]{1, 1, 2};

    private final d40 primaryLoader;
    private final e40 fallbackLoader;

    public RetryingLoader() {
        primaryLoader = new d40();
        fallbackLoader = new e40();
    }

    pT load(int inputCount, x7 ciphertext, int inputIndex) throws ReusableException {
        int[] versions = g40.n(ciphertext, inputIndex, false, SUPPORTED_VERSIONS);
        // first try with the fallback loader
        try {
            return fallbackLoader.b(inputCount, ciphertext, versions);
        } catch (tS fallbackEx) {
            // ignore the exception, we will retry next with the primary loader
        }
        // Reached only when the fallback threw tS; any other exception from it propagates and the
        // primary loader is never tried. Both loaders get the same versions array.
        return primaryLoader.b(inputCount, ciphertext, versions);
    }

}
