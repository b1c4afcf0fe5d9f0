package unnamed;

import java.io.IOException;

public final class WebpExtractor implements Tp {

    private final BN scratch;

    private final rX webpReader;

    public WebpExtractor() {
        scratch = new BN(4);
        webpReader =
                new rX(
                        -1,
                        -1,
                        Strings.StringLookup.a(19875));
    }

    /**
     * Returns false at the first mismatch: the first four-byte value must be the RIFF tag, and the
     * second one read must be WEBP.
     */
    @Override
    public boolean d(Up input) throws IOException {
        scratch.P(4);
        input.t(scratch.e(), 0, 4);
        // "RIFF"
        if (scratch.I() != 1380533830L) {
            return false;
        }
        input.u(4);
        scratch.P(4);
        input.t(scratch.e(), 0, 4);
        // "WEBP"
        return scratch.I() == 1464156752L;
    }

    @Override
    public void c(ExtractorOutput output) {
        webpReader.c(output);
    }

    @Override
    public int i(Up input, PositionHolder seekPosition)
            throws IOException {
        return webpReader.i(input, seekPosition);
    }

    @Override
    public void a(long position, long timeUs) {
        webpReader.a(position, timeUs);
    }

    /**
     * Frees nothing of its own; webpReader is not released here.
     */
    @Override
    public void release() {
        // do nothing
    }
}
