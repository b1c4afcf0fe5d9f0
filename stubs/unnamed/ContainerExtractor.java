// Stands in for the media player library's extractor interface (renamed copy): reads a media
// container from an ExtractorInput into the tracks of an ExtractorOutput. read returns 0 to be
// called again and -1 at the end of input.
package unnamed;

import java.io.IOException;

public interface ContainerExtractor {

    int RESULT_CONTINUE = 0;
    /**
     * The library's extractor interface also defines 1, meaning the caller should seek to the
     * position left in seekPosition.
     */
    int RESULT_END_OF_INPUT = -1;

    void init(ExtractorOutput output);

    boolean sniff(ExtractorInput input) throws IOException;

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
