// Stands in for the media player library's timeline (renamed copy): windows and periods of the
// media being played.
package unnamed;

public abstract class MediaTimeline {

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /** The duration of the period in microseconds, or -9223372036854775807L if unknown. */
    public abstract long getPeriodDurationUs(int periodIndex);
}
