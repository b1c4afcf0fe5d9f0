// Stands in for the media player library's audio frame header holder (renamed copy): a frame's
// bitrate and size in bytes.
package unnamed;

public final class StreamHeaders {
    private StreamHeaders() {
    }

    public static final class Header {
        public final int segmentCount;
        public final int blockSize;

        public Header(int bitrate, int frameSize) {
            this.segmentCount = bitrate;
            this.blockSize = frameSize;
        }
    }
}
