// Stands in for the media player library's timestamp adjuster (renamed copy): shifts sample
// times so that the first one maps to the given start, and turns 33-bit 90 kHz stream
// timestamps into adjusted microseconds across wraparounds.
package unnamed;

public final class TimeAdjuster {

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long MAX_PTS_PLUS_ONE = 0x200000000L;

    private final long firstSampleTimestampUs;
    private long timestampOffsetUs = TIME_UNSET;
    private long lastUnadjustedUs = TIME_UNSET;

    public TimeAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long getTimestampOffset() {
        return timestampOffsetUs;
    }

    /** Adjusts a time in microseconds; the first call fixes the offset. */
    public long adjustTimestamp(long timeUs) {
        if (timeUs == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (timestampOffsetUs == TIME_UNSET) {
            // Every start value is used as the target in this stub; the media player library's
            // no-offset mode, Long.MAX_VALUE, leaves the offset at zero instead.
            timestampOffsetUs = firstSampleTimestampUs - timeUs;
        }
        lastUnadjustedUs = timeUs;
        return timeUs + timestampOffsetUs;
    }

    /** Adjusts a 90 kHz timestamp, choosing the wraparound closest to the last time seen. */
    public long adjustTsTimestamp(long pts90Khz) {
        if (pts90Khz == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastUnadjustedUs != TIME_UNSET) {
            long lastPts = lastUnadjustedUs * 90000 / 1000000;
            long closestWrap = (lastPts + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
            long below = pts90Khz + MAX_PTS_PLUS_ONE * (closestWrap - 1);
            long above = pts90Khz + MAX_PTS_PLUS_ONE * closestWrap;
            pts90Khz = Math.abs(below - lastPts) < Math.abs(above - lastPts) ? below : above;
        }
        return adjustTimestamp(pts90Khz * 1000000 / 90000);
    }
}
