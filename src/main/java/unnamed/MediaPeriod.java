/*
 * Contract for one period of media: it is prepared with a callback that receives onPrepared, then
 * exposes its track groups, selects tracks into sample streams, seeks, and discards buffered data.
 */
package unnamed;

/**
 * b, c, f, g and h restate methods of SequenceableLoader; the rest are specific to a period.
 */
public interface MediaPeriod extends SequenceableLoader {

    @Override
    boolean b();

    @Override
    long c();

    long adjustSeekPosition(long positionUs, SeekParameters seekParameters);

    @Override
    boolean f(LoadingInfo loadingInfo);

    @Override
    long g();

    @Override
    void h(long positionUs);

    long selectTracks(xp[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

    long readDiscontinuityUs();

    void prepare(MediaPeriodCallback callback, long positionUs);

    TrackGroupList getTrackGroups();

    void maybeThrowPrepareError();

    void discardBuffer(long positionUs, boolean toKeyframe);

    long seekToUs(long positionUs);

    /**
     * Adds onPrepared to the loader callback, so one callback object serves both interfaces.
     */
    interface MediaPeriodCallback extends SequenceableLoader.Callback {
        void onPrepared(MediaPeriod period);
    }

}
