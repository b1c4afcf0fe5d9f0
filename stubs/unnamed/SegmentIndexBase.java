// Stands in for the media player library's constant-bitrate seek map (renamed copy): maps time
// to byte position and back at a fixed bitrate (bits per second) from the first frame's
// position, seeking to frame boundaries; the duration comes from the data size (unset when the
// length is unknown).
package unnamed;

public class SegmentIndexBase implements Callback {

    private final long inputLength;
    private final long firstFramePosition;
    private final int bitrate;
    private final int frameSize;
    private final boolean allowSeeksIfLengthUnknown;
    private final long dataSize;

    public SegmentIndexBase(long inputLength, long firstFramePosition, int bitrate, int frameSize,
            boolean allowSeeksIfLengthUnknown) {
        this.inputLength = inputLength;
        this.firstFramePosition = firstFramePosition;
        this.bitrate = bitrate;
        this.frameSize = frameSize == -1 ? 1 : frameSize;
        this.allowSeeksIfLengthUnknown = allowSeeksIfLengthUnknown;
        this.dataSize = inputLength == -1 ? -1 : inputLength - firstFramePosition;
    }

    /** The time in microseconds at a byte position. */
    public long segmentIndexAt(long position) {
        return Math.max(0, position - firstFramePosition) * 8 * 1000000L / bitrate;
    }

    @Override
    public long getDurationUs() {
        return dataSize == -1 ? -9223372036854775807L : segmentIndexAt(inputLength);
    }

    @Override
    public boolean isSeekable() {
        return dataSize != -1 || allowSeeksIfLengthUnknown;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (!isSeekable()) {
            return new SeekPoints(new SeekPoint(0, firstFramePosition));
        }
        long offset = timeUs * bitrate / (8 * 1000000L);
        offset = offset / frameSize * frameSize;
        if (dataSize != -1) {
            offset = Math.min(offset, dataSize - frameSize);
        }
        long position = firstFramePosition + Math.max(offset, 0);
        SeekPoint point = new SeekPoint(segmentIndexAt(position), position);
        if (dataSize == -1 || point.timeUs >= timeUs || position + frameSize >= inputLength) {
            return new SeekPoints(point);
        }
        long next = position + frameSize;
        return new SeekPoints(point, new SeekPoint(segmentIndexAt(next), next));
    }
}
