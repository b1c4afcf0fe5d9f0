// Stands in for the media player library's track output (renamed copy): receives a track's
// format, its sample bytes and each sample's time, flags and size.
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public interface TrackOutput {

    int SAMPLE_FLAG_KEY_FRAME = 1;

    void format(Format format);

    /** Appends length bytes from data's position to the pending sample data. */
    void sampleData(ParsableByteArray data, int length);

    /**
     * Appends up to length bytes read from input; returns the count, or -1 at the end of input
     * when allowEndOfInput is set.
     */
    default int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
        byte[] bytes = new byte[length];
        int read = input.read(bytes, 0, length);
        if (read == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        sampleData(new ParsableByteArray(bytes, read), read);
        return read;
    }

    /** Ends a sample: its last size bytes, ending offset bytes before the data appended so far. */
    void sampleMetadata(long timeUs, int flags, int size, int offset);
}
