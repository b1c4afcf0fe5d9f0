// Stands in for the media player library's single-period timeline (renamed copy): one window
// holding one period of the given duration.
package unnamed;

public final class SinglePeriodTimeline extends MediaTimeline {

    public final long durationUs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final MediaItem mediaItem;

    /**
     * Drops useLiveConfiguration and manifest; the library keeps both, taking the item's live
     * configuration.
     */
    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration,
            Object manifest, MediaItem mediaItem) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public long getPeriodDurationUs(int periodIndex) {
        Assertions.checkArgument(periodIndex == 0);
        return durationUs;
    }
}
