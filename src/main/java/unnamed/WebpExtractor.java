/*
 * Recognises WebP files by their container header and hands all reading and seeking to a
 * single-sample extractor.
 */
package unnamed;

import java.io.IOException;

public final class WebpExtractor implements ContainerExtractor {

    private final ParsableByteArray scratch;

    private final SingleSampleExtractor webpReader;

    public WebpExtractor() {
        scratch = new ParsableByteArray(4);
        webpReader =
                new SingleSampleExtractor(
                        -1,
                        -1,
                        Strings.StringLookup.a(19875));
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Peeks bytes 0 to 3, skips the four bytes after them, then peeks bytes 8 to 11; a
        // mismatch in the first word returns false before the second read.
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        // "RIFF"
        if (scratch.readUnsignedInt() != 1380533830L) {
            return false;
        }
        input.advancePeekPosition(4);
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        // "WEBP"
        return scratch.readUnsignedInt() == 1464156752L;
    }

    @Override
    public void init(ExtractorOutput output) {
        webpReader.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException {
        return webpReader.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        webpReader.seek(position, timeUs);
    }

    @Override
    public void release() {
        // do nothing
    }
}
