// Stands in for the media player library's extractor input under the short names the WebP
// extractor uses (renamed copy): t peeks, u advances the peek position.
package unnamed;

import java.io.IOException;

public interface Up extends ExtractorInput {

    default void t(byte[] buffer, int offset, int length) throws IOException {
        peekFully(buffer, offset, length);
    }

    default void u(int length) throws IOException {
        advancePeekPosition(length);
    }
}
