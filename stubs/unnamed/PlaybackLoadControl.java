// Stands in for the media player library's load control interface (renamed copy): the player
// asks it whether to keep loading and whether to start playing.
package unnamed;

public interface PlaybackLoadControl {

    void onPlayerAdded(PlayerId player);

    void onPlayerReleased(PlayerId player);

    void onPlayerStopped(PlayerId player);

    void onTracksSelected(PlayerId player, MediaTimeline timeline, MediaSource.MediaPeriodId mediaPeriodId,
            TrackSelectionSlot[] trackSelections, TrackGroupList trackGroups, RendererSlot[] renderers);

    ByteAllocator getAllocator();

    long getBackBufferDurationUs(PlayerId player);

    boolean retainBackBuffer(PlayerId player);

    boolean shouldContinueLoading(Parameters parameters);

    boolean shouldStartPlayback(Parameters parameters);

    /** The player's state when it asks. */
    final class Parameters {
        public final PlayerId player;
        public final long bufferedDurationUs;
        public final float playbackSpeed;
        public final boolean rebuffering;
        public final long targetOffsetUs;

        public Parameters(PlayerId player, long bufferedDurationUs, float playbackSpeed, boolean rebuffering,
                long targetOffsetUs) {
            this.player = player;
            this.bufferedDurationUs = bufferedDurationUs;
            this.playbackSpeed = playbackSpeed;
            this.rebuffering = rebuffering;
            this.targetOffsetUs = targetOffsetUs;
        }
    }
}
