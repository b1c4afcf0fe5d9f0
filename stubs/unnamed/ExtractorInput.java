// Stands in for the media player library's extractor input (renamed copy): reads, skips and
// peeks ahead in a media stream.
package unnamed;

import java.io.IOException;

public interface ExtractorInput {

    /** Reads up to length bytes; returns -1 at the end of input. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Reads exactly length bytes. Returns false if the input ends before the first byte and
     * allowEndOfInput is set; any other early end throws EOFException.
     */
    boolean tryReadFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    /** Copies the next length bytes after the peek position without consuming them. */
    void peekFully(byte[] buffer, int offset, int length) throws IOException;

    void advancePeekPosition(int length) throws IOException;

    void resetPeekPosition();

    long getPosition();

    /** The length of the whole stream, or -1 if unknown. */
    long getLength();
}
