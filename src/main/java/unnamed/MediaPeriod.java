package unnamed;

/**
 * b, c, f, g and h restate methods of eW; the rest are specific to a period.
 */
public interface MediaPeriod extends eW {

    @Override
    boolean b();

    @Override
    long c();

    long adjustSeekPosition(long positionUs, SV seekParameters);

    @Override
    boolean f(kD loadingInfo);

    @Override
    long g();

    @Override
    void h(long positionUs);

    long selectTracks(xp[] selections, boolean[] mayRetainStreamFlags, UU[] streams, boolean[] streamResetFlags, long positionUs);

    long readDiscontinuityUs();

    void prepare(MediaPeriodCallback callback, long positionUs);

    S20 getTrackGroups();

    void maybeThrowPrepareError();

    void discardBuffer(long positionUs, boolean toKeyframe);

    long seekToUs(long positionUs);

    /**
     * ForwardingMediaPeriod passes itself to onPrepared, not the period it wraps.
     */
    interface MediaPeriodCallback extends eW.a {
        void onPrepared(MediaPeriod period);
    }

}
