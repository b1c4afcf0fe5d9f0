// Stands in for the media player library's single-sample extractor (renamed copy): the whole
// input becomes one key-frame sample of the given MIME type on one track.
package unnamed;

import java.io.IOException;

public final class SingleSampleExtractor {

    private final String sampleMimeType;
    private TrackOutput trackOutput;
    private int size;
    private boolean done;

    /**
     * Ignores the file signature and its length; the library uses them to sniff whether the input
     * starts with that signature.
     */
    public SingleSampleExtractor(int fileSignature, int fileSignatureLength, String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }

    public void init(ExtractorOutput output) {
        trackOutput = output.track(1024, 4);
        output.endTracks();
        output.setSeekMap(new Callback.Unseekable(-9223372036854775807L));
        trackOutput.format(new Format.Builder().setSampleMimeType(sampleMimeType).build());
    }

    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        if (done) {
            return -1;
        }
        int read = trackOutput.sampleData(input, 1024, true);
        if (read != -1) {
            size += read;
            return 0;
        }
        trackOutput.sampleMetadata(0, TrackOutput.SAMPLE_FLAG_KEY_FRAME, size, 0);
        done = true;
        return -1;
    }

    public void seek(long position, long timeUs) {
        if (position == 0) {
            size = 0;
            done = false;
        }
    }
}
