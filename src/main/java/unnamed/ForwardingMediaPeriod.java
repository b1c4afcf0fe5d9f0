/*
 * Stands in for a MediaPeriod that does not exist yet: it keeps the period id, allocator and start
 * position, and once setMediaSource and createPeriod have run it holds the real period and
 * forwards calls to it. prepare may come before or after createPeriod, and whichever comes second
 * starts preparing the real period with this object as its callback. Callbacks from the inner
 * period therefore pass through here and are re-reported with this wrapper as the period. A
 * pending position, when set, replaces the start position for creation, preparation and the first
 * matching selectTracks.
 */
package unnamed;

import java.io.IOException;

public final class ForwardingMediaPeriod
        implements MediaPeriod, MediaPeriod.MediaPeriodCallback {

    public final MediaSource.MediaPeriodId id;

    private final ByteAllocator allocator;
    private final long startPositionUs;
    private MediaPeriodCallback periodCallback;
    private MediaPeriod mediaPeriod;
    private MediaSource mediaSource;
    private Callback listener;
    private long pendingPositionUs;
    private boolean errorReported;

    public ForwardingMediaPeriod(MediaSource.MediaPeriodId periodId, ByteAllocator allocator, long startPositionUs) {
        this.id = periodId;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
        // Sentinel for no pending position; resolveStartPosition and selectTracks test for exactly
        // this value.
        pendingPositionUs = -9223372036854775807L;
    }

    private long resolveStartPosition(long startPositionUs) {
        long startPositionUs2 = pendingPositionUs;
        // With pendingPositionUs 5000 and start 0 this returns 5000; with the sentinel it returns
        // the given start.
        return startPositionUs2 != -9223372036854775807L ? startPositionUs2 : startPositionUs;
    }

    public void createPeriod(MediaSource.MediaPeriodId id) {
        long startPositionUs = resolveStartPosition(this.startPositionUs);
        // Assertions.checkNotNull fails here if setMediaSource has not run; if prepare already
        // ran, the new period is prepared at once at the same resolved position.
        mediaPeriod = Assertions.checkNotNull(mediaSource).createPeriod(id, allocator, startPositionUs);
        if (periodCallback != null) {
            mediaPeriod.prepare(this, startPositionUs);
        }
    }

    /**
     * Stores the callback and ignores the positionUs argument: the inner period is prepared at the
     * position resolved from this object's own fields.
     */
    @Override
    public void prepare(MediaPeriod.MediaPeriodCallback callback, long startPositionUs) {
        periodCallback = callback;
        if (mediaPeriod != null) {
            mediaPeriod.prepare(this, resolveStartPosition(this.startPositionUs));
        }
    }

    /**
     * The stored callback receives this wrapper rather than the inner period; the optional
     * Callback is then told that the id is ready.
     */
    @Override
    public void onPrepared(MediaPeriod period) {
        Util.castNonNull(periodCallback).onPrepared(this);
        Callback callback = listener;
        if (callback != null) {
            callback.onPeriodReady(id);
        }
    }

    @Override
    public void e(SequenceableLoader source) {
        this.onPeriodPrepared((MediaPeriod) source);
    }

    /**
     * Asks the inner period to throw any preparation error, or the source if no period exists yet.
     * Exceptions that are not IOExceptions, and IOExceptions when no Callback is set, are rethrown
     * unchanged.
     */
    @Override
    public void maybeThrowPrepareError() {
        try {
            MediaPeriod period = mediaPeriod;
            if (period != null) {
                period.maybeThrowPrepareError();
            } else {
                MediaSource source = mediaSource;
                if (source != null) {
                    source.maybeThrowSourceInfoRefreshError();
                }
            }
        } catch (Exception e) {
            // the IOException is not declared here, so it travels on unchecked
            if (!(e instanceof IOException)) {
                throw sneakyThrow(e);
            }
            IOException error = (IOException) e;
            if (listener == null) {
                throw sneakyThrow(error);
            }

            // With a Callback set, only the first IOException is reported; later ones are dropped.
            if (!errorReported) {
                errorReported = true;
                listener.onPeriodError(id, error);
            }
        }
    }

    @Override
    public TrackGroupList getTrackGroups() {
        return Util.castNonNull(mediaPeriod).getTrackGroups();
    }

    @Override
    public long selectTracks(xp[] selections, boolean[] mayRetainStreamFlags,
                             SampleStream[] streams, boolean[] streamResetFlags,
                             long position) {
        long pending = pendingPositionUs;
        // The pending position is substituted only when the caller asks for the original start
        // position: with pending 5000 and start 0, a call at position 0 selects at 5000, while a
        // call at 300 stays at 300. Either way the pending value is cleared afterwards.
        if (pending != -9223372036854775807L && position == startPositionUs) {
            position = pending;
        }

        pendingPositionUs = -9223372036854775807L;
        return Util.castNonNull(mediaPeriod).selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, position);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        Util.castNonNull(mediaPeriod).discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long readDiscontinuityUs() {
        return Util.castNonNull(mediaPeriod).readDiscontinuityUs();
    }

    @Override
    public long seekToUs(long positionUs) {
        return Util.castNonNull(mediaPeriod).seekToUs(positionUs);
    }

    @Override
    public long adjustSeekPosition(long positionUs, SeekParameters seekParameters) {
        return Util.castNonNull(mediaPeriod).adjustSeekPosition(positionUs, seekParameters);
    }

    @Override
    public long c() {
        return Util.castNonNull(mediaPeriod).c();
    }

    /**
     * Unlike the other forwards, returns false instead of going through Util.castNonNull while no period
     * exists.
     */
    @Override
    public boolean b() {
        MediaPeriod period = mediaPeriod;
        return period != null && period.b();
    }

    @Override
    public boolean f(LoadingInfo loadingInfo) {
        // Returns false before createPeriod, the same guard as b.
        MediaPeriod period = mediaPeriod;
        return period != null && period.f(loadingInfo);
    }

    public long getPendingPositionUs() {
        return pendingPositionUs;
    }

    @Override
    public long g() {
        return Util.castNonNull(mediaPeriod).g();
    }

    @Override
    public void h(long positionUs) {
        Util.castNonNull(mediaPeriod).h(positionUs);
    }

    public long getStartPositionUs() {
        return startPositionUs;
    }

    public void onPeriodPrepared(MediaPeriod mediaPeriod) {

        // The argument is ignored, and the stored callback receives this wrapper; Util.castNonNull
        // fails if prepare was never called.
        Util.castNonNull(periodCallback).e(this);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setPendingPositionUs(long pendingPositionUs) {
        this.pendingPositionUs = pendingPositionUs;
    }

    public void releasePeriod() {
        // Does nothing before createPeriod; otherwise the inner period goes back to the source
        // that created it.
        if (mediaPeriod != null) {
            Assertions.checkNotNull(mediaSource).releasePeriod(mediaPeriod);
        }
    }

    /**
     * May be set only once; Assertions.checkState receives false on a second call.
     */
    public void setMediaSource(MediaSource mediaSource) {
        Assertions.checkState(this.mediaSource == null);
        this.mediaSource = mediaSource;
    }

    /**
     * The generic cast is erased at runtime, so the original Throwable, checked or not, propagates
     * without a throws clause. The method never returns; its RuntimeException return type only
     * lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface Callback {
        void onPeriodReady(MediaSource.MediaPeriodId periodId);

        void onPeriodError(MediaSource.MediaPeriodId periodId, IOException error);
    }

}
