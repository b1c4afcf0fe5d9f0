// Stands in for the media player library's FLV audio tag reader (renamed copy): reads the
// audio header byte; AAC tags give the format from their config packet and samples from raw
// packets, MP3 and G.711 tags give a format once and every payload as a sample.
package unnamed;

import java.util.Collections;

public final class AudioTagReader {

    private static final int[] SAMPLE_RATES = {5512, 11025, 22050, 44100};

    private final TrackOutput output;
    private boolean hasParsedHeader;
    private boolean hasOutputFormat;
    private int audioFormat;

    public AudioTagReader(TrackOutput output) {
        this.output = output;
    }

    /** Returns whether a sample was written. */
    public boolean consume(ParsableByteArray data, long timeUs) {
        if (!hasParsedHeader) {
            int header = data.readUnsignedByte();
            audioFormat = (header >> 4) & 0x0F;
            if (audioFormat == 2) {
                output.format(new Format.Builder().setSampleMimeType("audio/mpeg").setChannelCount(1)
                        .setSampleRate(SAMPLE_RATES[(header >> 2) & 0x03]).build());
                hasOutputFormat = true;
            } else if (audioFormat == 7 || audioFormat == 8) {
                output.format(new Format.Builder()
                        .setSampleMimeType(audioFormat == 7 ? "audio/g711-alaw" : "audio/g711-mlaw")
                        .setChannelCount(1).setSampleRate(8000).build());
                hasOutputFormat = true;
            } else if (audioFormat != 10) {
                // This stub throws IllegalStateException; the library's reader throws its own
                // unsupported-format exception here.
                throw new IllegalStateException("Audio format not supported: " + audioFormat);
            }
            hasParsedHeader = true;
        } else {
            data.skipBytes(1);
        }
        if (audioFormat == 10) {
            int packetType = data.readUnsignedByte();
            if (packetType == 0 && !hasOutputFormat) {
                byte[] config = new byte[data.bytesLeft()];
                data.readBytes(config, 0, config.length);
                // Only the rate index and channel bits are read here; the library's reader parses
                // the whole config, including explicit rates and extended object types.
                int sampleRateIndex = config.length >= 2 ? ((config[0] & 0x07) << 1) | ((config[1] & 0xFF) >> 7) : 4;
                int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
                output.format(new Format.Builder().setSampleMimeType("audio/mp4a-latm")
                        .setSampleRate(sampleRateIndex < rates.length ? rates[sampleRateIndex] : -1)
                        .setChannelCount(config.length >= 2 ? ((config[1] & 0xFF) >> 3) & 0x0F : -1)
                        .setInitializationData(Collections.singletonList(config)).build());
                hasOutputFormat = true;
                return false;
            }
            if (packetType != 1 || !hasOutputFormat) {
                return false;
            }
        }
        int size = data.bytesLeft();
        output.sampleData(data, size);
        output.sampleMetadata(timeUs, TrackOutput.SAMPLE_FLAG_KEY_FRAME, size, 0);
        return true;
    }
}
