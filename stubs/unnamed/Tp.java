// Stands in for the media player library's extractor interface under the short names the WebP
// extractor uses (renamed copy): d sniffs, c inits, i reads, a seeks.
package unnamed;

import java.io.IOException;

public interface Tp {

    boolean d(Up input) throws IOException;

    void c(ExtractorOutput output);

    int i(Up input, PositionHolder seekPosition) throws IOException;

    void a(long position, long timeUs);

    void release();
}
