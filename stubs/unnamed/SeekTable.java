// Stands in for the media player library's stream metadata with a seek table (renamed copy):
// the time scale (samples per second), the total sample count, and a table of sample numbers
// and byte offsets.
package unnamed;

public final class SeekTable {

    public final int timeScale;
    public final long totalSamples;
    public final Index seekIndex;

    public SeekTable(int timeScale, long totalSamples, Index seekIndex) {
        this.timeScale = timeScale;
        this.totalSamples = totalSamples;
        this.seekIndex = seekIndex;
    }

    /** The sample number at timeUs, kept within the stream. */
    public long getIndexForTime(long timeUs) {
        long sample = timeUs * timeScale / 1000000L;
        return Math.max(0, Math.min(sample, totalSamples - 1));
    }

    public long computeDurationUs() {
        return totalSamples <= 0 ? -9223372036854775807L : totalSamples * 1000000L / timeScale;
    }

    /** Seek table entries: sample numbers and their byte offsets from the first frame. */
    public static final class Index {
        public final long[] timestamps;
        public final long[] offsets;

        public Index(long[] timestamps, long[] offsets) {
            this.timestamps = timestamps;
            this.offsets = offsets;
        }
    }
}
