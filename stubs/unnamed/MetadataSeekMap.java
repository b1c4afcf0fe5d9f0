// Stands in for the media player library's key-frame index seek map (renamed copy): seeks to
// the last key frame at or before a time, using the positions and times from FLV metadata.
package unnamed;

public final class MetadataSeekMap implements Callback {
    private final long[] positions;
    private final long[] timesUs;
    private final long durationUs;

    public MetadataSeekMap(long[] positions, long[] timesUs, long durationUs) {
        this.positions = positions;
        this.timesUs = timesUs;
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return timesUs.length > 0;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (timesUs.length == 0) {
            return new SeekPoints(new SeekPoint(0, 0));
        }
        int index = Util.binarySearchFloor(timesUs, timeUs, true, true);
        SeekPoint point = new SeekPoint(timesUs[index], positions[index]);
        if (point.timeUs >= timeUs || index == timesUs.length - 1) {
            return new SeekPoints(point);
        }
        return new SeekPoints(point, new SeekPoint(timesUs[index + 1], positions[index + 1]));
    }
}
