// Stands in for the media player library's FLV video tag reader (renamed copy): reads the
// frame type and codec; for H.264 the config packet gives the format and each NAL-unit packet
// is written as a sample at the tag time plus its composition offset.
package unnamed;

import java.util.Collections;

public final class VideoTagReader {

    private static final int CODEC_AVC = 7;

    private final TrackOutput output;
    private boolean hasOutputFormat;

    public VideoTagReader(TrackOutput output) {
        this.output = output;
    }

    /** Returns whether a sample was written. */
    public boolean consume(ParsableByteArray data, long timeUs) {
        int header = data.readUnsignedByte();
        int frameType = (header >> 4) & 0x0F;
        int codec = header & 0x0F;
        if (codec != CODEC_AVC) {
            // Throws IllegalStateException here, while the library throws its unsupported-format
            // parser exception, an IOException.
            throw new IllegalStateException("Video format not supported: " + codec);
        }
        int packetType = data.readUnsignedByte();
        int compositionTimeMs = data.readUnsignedInt24();
        if (compositionTimeMs >= 0x800000) {
            compositionTimeMs -= 0x1000000;
        }
        if (packetType == 0 && !hasOutputFormat) {
            byte[] config = new byte[data.bytesLeft()];
            data.readBytes(config, 0, config.length);
            output.format(new Format.Builder().setSampleMimeType("video/avc")
                    .setInitializationData(Collections.singletonList(config)).build());
            hasOutputFormat = true;
            return false;
        }
        if (packetType != 1 || !hasOutputFormat) {
            return false;
        }
        int size = data.bytesLeft();
        // Copies the length-prefixed NAL units as they are, where the library rewrites them with
        // start codes.
        output.sampleData(data, size);
        output.sampleMetadata(timeUs + compositionTimeMs * 1000L,
                frameType == 1 ? TrackOutput.SAMPLE_FLAG_KEY_FRAME : 0, size, 0);
        return true;
    }
}
