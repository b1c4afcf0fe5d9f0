/*
 * Decides when a player should keep loading media and when it may start playback, based on
 * buffered duration, playback speed and the bytes held by one shared BufferAllocator. Each
 * registered player gets a PlayerBufferState in playerBuffers holding its byte target and its last
 * loading decision. The allocator's target is the sum of those byte targets and is refreshed when
 * tracks are selected or a player is removed. Players must go through onPlayerAdded before
 * onTracksSelected or shouldContinueLoading, because those look the player up behind a null check.
 * All additions must come from one thread until every player has been released.
 */
package unnamed;

import java.util.HashMap;

public class BufferingLoadControl implements PlaybackLoadControl {
    /**
     * Equal to the default maximum, so with the defaults shouldContinueLoading has no band between
     * the two thresholds where the previous loading decision is kept.
     */
    public static final int DEFAULT_MIN_BUFFER_MS = 50000;
    protected static final int DEFAULT_MAX_BUFFER_MS = 50000;
    protected static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    protected static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    /**
     * -1 means each player's byte target is computed from its selected tracks; any other value is
     * used as is for every player.
     */
    protected static final int DEFAULT_TARGET_BUFFER_BYTES = -1;
    protected static final boolean DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS = false;
    protected static final int DEFAULT_BACK_BUFFER_DURATION_MS = 0;
    protected static final boolean DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false;
    /**
     * Floor on the minimum buffer in shouldContinueLoading, applied after speed scaling: 500 ms,
     * compared as 500000 µs.
     */
    protected static final int ABSOLUTE_MIN_BUFFER_MS = 500;

    private final BufferAllocator allocator;

    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final int targetBufferBytes;
    private final boolean prioritizeTimeOverSizeThresholds;
    private final long backBufferDurationUs;
    private final boolean retainBackBufferFromKeyframe;

    /**
     * Keyed by player; onPlayerAdded creates the entries, and onPlayerReleased or onPlayerStopped
     * drops them.
     */
    private final HashMap<PlayerId, PlayerBufferState> playerBuffers;
    /**
     * Id of the thread that added players, or -1 when none has been recorded; only
     * onPlayerReleased resets it, and only when that empties the map.
     */
    private long lastThreadId;

    public BufferingLoadControl() {
        this(
                new BufferAllocator(true, 65536),
                DEFAULT_MIN_BUFFER_MS,
                DEFAULT_MAX_BUFFER_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
                DEFAULT_TARGET_BUFFER_BYTES,
                DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
                DEFAULT_BACK_BUFFER_DURATION_MS,
                DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME);
    }

    protected BufferingLoadControl(
            BufferAllocator allocator,
            int minBufferMs,
            int maxBufferMs,
            int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs,
            int targetBufferBytes,
            boolean prioritizeTimeOverSizeThresholds,
            int backBufferDurationMs,
            boolean retainBackBufferFromKeyframe) {
        // Together these checks require bufferForPlaybackMs and bufferForPlaybackAfterRebufferMs
        // to be at least 0 and at most minBufferMs, maxBufferMs to be at least minBufferMs, and
        // backBufferDurationMs to be at least 0. targetBufferBytes is not checked.
        checkAtLeast(bufferForPlaybackMs, 0, StringDecoder.INSTANCE.decode(6270), StringDecoder.INSTANCE.decode(6271));
        checkAtLeast(
                bufferForPlaybackAfterRebufferMs,
                0,
                StringDecoder.INSTANCE.decode(6272),
                StringDecoder.INSTANCE.decode(6271));
        checkAtLeast(
                minBufferMs, bufferForPlaybackMs, StringDecoder.INSTANCE.decode(6273), StringDecoder.INSTANCE.decode(6270));
        checkAtLeast(
                minBufferMs,
                bufferForPlaybackAfterRebufferMs,
                StringDecoder.INSTANCE.decode(6273),
                StringDecoder.INSTANCE.decode(6272));
        checkAtLeast(maxBufferMs, minBufferMs, StringDecoder.INSTANCE.decode(6274), StringDecoder.INSTANCE.decode(6273));
        checkAtLeast(backBufferDurationMs, 0, StringDecoder.INSTANCE.decode(6275), StringDecoder.INSTANCE.decode(6271));

        this.allocator = allocator;
        this.minBufferUs = Util.msToUs(minBufferMs);
        this.maxBufferUs = Util.msToUs(maxBufferMs);
        this.bufferForPlaybackUs = Util.msToUs(bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferUs = Util.msToUs(bufferForPlaybackAfterRebufferMs);
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationUs = Util.msToUs(backBufferDurationMs);
        this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe;
        playerBuffers = new HashMap<>();
        lastThreadId = -1;
    }

    /**
     * Rejects value below parameterAtLeastValue through Assertions.checkArgument; the message
     * joins the two parameter names with a decoded separator.
     */
    private static void checkAtLeast(int value, int parameterAtLeastValue,
                                     String parameterName, String parameterAtLeastName) {
        Assertions.checkArgument(value >= parameterAtLeastValue, parameterName + StringDecoder.INSTANCE.decode(6276)
                + parameterAtLeastName);
    }

    /**
     * Maps a renderer kind from RendererSlot.getKind to a byte budget. Kinds 3 to 6 share 131072,
     * kind -2 adds nothing, and any kind not listed, -1 included, throws IllegalArgumentException,
     * which propagates out of onTracksSelected.
     */
    private static int calculatePriorityTargetSize(int priority) {
        switch (priority) {
            case -2:
                return 0;
            case 0:
                return 144310272;
            case 1:
                return 13107200;
            case 2:
                return 131072000;
            case 3:
            case 4:
            case 5:
            case 6:
                return 131072;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Refreshes the allocator only when the player was actually registered, so removing an unknown
     * player changes nothing.
     */
    private void removePlayer(PlayerId player) {
        if (playerBuffers.remove(player) != null) {
            updateAllocatorTarget();
        }
    }

    /**
     * Requires the player's entry to exist. Without a fixed targetBufferBytes the target starts at
     * 13107200 bytes, the same floor calculateTargetBufferSize uses, until onTracksSelected
     * recomputes it.
     */
    private void resetPlayerState(PlayerId player) {
        PlayerBufferState state = Assertions.checkNotNull(playerBuffers.get(player));
        state.targetSize = targetBufferBytes == -1 ? 13107200 : targetBufferBytes;
        state.loading = false;
    }

    /**
     * With no players left the allocator is reset instead of being given a zero target; otherwise
     * its target becomes the sum of all per-player targets.
     */
    private void updateAllocatorTarget() {
        if (playerBuffers.isEmpty()) {
            allocator.reset();
        } else {
            allocator.setTargetBufferSize(getTotalTargetBufferSize());
        }
    }

    /**
     * Returns the same flag for every player and ignores the argument; getBackBufferDurationUs
     * below works the same way.
     */
    @Override
    public boolean retainBackBuffer(PlayerId player) {
        return retainBackBufferFromKeyframe;
    }

    @Override
    public void onPlayerAdded(PlayerId player) {
        // The first add records the calling thread; a later add from a different thread fails the
        // state check while that id is still recorded.
        long threadId = Thread.currentThread().getId();
        Assertions.checkState(lastThreadId == -1 || lastThreadId == threadId,
                StringDecoder.INSTANCE.decode(6277));
        lastThreadId = threadId;

        // Adding a player that is already known keeps its entry, but its target and loading flag
        // are still reset below.
        if (!playerBuffers.containsKey(player)) {
            playerBuffers.put(player, new PlayerBufferState());
        }

        // The allocator target is not refreshed here, so the reset target takes effect only after
        // onTracksSelected or a removal.
        resetPlayerState(player);
    }

    @Override
    public void onPlayerReleased(PlayerId player) {
        removePlayer(player);

        // Only release clears the thread id; onPlayerStopped removes the entry but keeps
        // lastThreadId even when the map becomes empty.
        if (playerBuffers.isEmpty()) {
            lastThreadId = -1;
        }
    }

    @Override
    public void onPlayerStopped(PlayerId player) {
        removePlayer(player);
    }

    @Override
    public boolean shouldContinueLoading(PlaybackLoadControl.Parameters loadControlInfo) {
        PlayerBufferState state = Assertions.checkNotNull(playerBuffers.get(loadControlInfo.player));

        // Counts the bytes held by the shared allocator for all players and compares them with the
        // summed target of every player, not just this one.
        int bufferTimeState = allocator.getTotalBytesAllocated();
        boolean targetBufferReached = bufferTimeState >= getTotalTargetBufferSize();
        long minBufferUs = this.minBufferUs;
        // Because of the cap the scaled minimum never exceeds maxBufferUs; with the defaults,
        // where min equals max, speed scaling cannot raise it at all.
        if (loadControlInfo.playbackSpeed > 1) {
            // Above normal speed the minimum buffer is scaled by the playback speed,
            // capped at the maximum buffer.
            minBufferUs =
                    Math.min(
                            Util.getMediaDurationForPlayoutDuration(minBufferUs, loadControlInfo.playbackSpeed),
                            maxBufferUs);
        }

        // Never require less than the absolute minimum buffer.
        minBufferUs = Math.max(minBufferUs, ABSOLUTE_MIN_BUFFER_MS * 1000);

        // Three outcomes. Below the minimum, loading resumes unless the byte target is met, and a
        // met target is ignored when prioritizeTimeOverSizeThresholds is set. At or above the
        // maximum, or with the byte target met, loading stops. In between, state.loading keeps its
        // previous value, so a player that started loading continues until it reaches maxBufferUs.
        if (loadControlInfo.bufferedDurationUs < minBufferUs) {
            state.loading = prioritizeTimeOverSizeThresholds || !targetBufferReached;

            // Warn when loading stops with less than the absolute minimum buffered.
            if (!state.loading && loadControlInfo.bufferedDurationUs < ABSOLUTE_MIN_BUFFER_MS * 1000L) {
                Logger2.warn(StringDecoder.INSTANCE.decode(6278), StringDecoder.INSTANCE.decode(6279));
            }
        } else if (loadControlInfo.bufferedDurationUs >= maxBufferUs || targetBufferReached) {
            state.loading = false;
        }

        return state.loading;
    }

    @Override
    public ByteAllocator getAllocator() {
        return allocator;
    }

    @Override
    public void onTracksSelected(
            PlayerId player,
            MediaTimeline timeline,
            MediaSource.MediaPeriodId mediaPeriodId,
            TrackSelectionSlot[] trackSelections,
            TrackGroupList trackGroups,
            RendererSlot[] renderers) {
        // The null check throws if the player was not added first. The recomputed target changes
        // the allocator target at once, and with it the threshold every player is compared with.
        PlayerBufferState state = Assertions.checkNotNull(playerBuffers.get(player));
        state.targetSize =
                targetBufferBytes == -1
                        ? calculateTargetBufferSize(trackSelections, renderers)
                        : targetBufferBytes;
        updateAllocatorTarget();
    }

    @Override
    public long getBackBufferDurationUs(PlayerId player) {
        return backBufferDurationUs;
    }

    @Override
    public boolean shouldStartPlayback(PlaybackLoadControl.Parameters loadControlInfo) {
        // Buffered media time is converted to playout time at the current speed before it is
        // compared with the playback thresholds.
        long bufferedDurationUs =
                Util.getPlayoutDurationForMediaDuration(loadControlInfo.bufferedDurationUs, loadControlInfo.playbackSpeed);
        long minBufferDurationUs = loadControlInfo.rebuffering
                ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        // When a target offset is set, at most half of it is required.
        if (loadControlInfo.targetOffsetUs != -9223372036854775807L) {
            // Example: a targetOffsetUs of 3000000 halves to 1500000, which is below a threshold
            // of 2500000, so 1500000 µs of playout is enough.
            minBufferDurationUs = Math.min(loadControlInfo.targetOffsetUs / 2, minBufferDurationUs);
        }
        // Playback starts when no buffer is required, when enough is buffered, or, unless time is
        // prioritized, when the allocator already holds the total byte target. For example, a
        // targetOffsetUs of 1 halves to 0 in integer division, so playback starts immediately.
        return minBufferDurationUs <= 0
                || bufferedDurationUs >= minBufferDurationUs
                || (!prioritizeTimeOverSizeThresholds
                && allocator.getTotalBytesAllocated() >= getTotalTargetBufferSize());
    }

    /**
     * Sums the per-kind budgets of the renderers that have a track selected, with a floor of
     * 13107200 bytes. renderers must be at least as long as trackSelections.
     */
    protected int calculateTargetBufferSize(TrackSelectionSlot[] trackSelections, RendererSlot[] renderers) {
        // Example: selections on renderers of kinds 1 and 2 sum to 13107200 + 131072000 =
        // 144179200 bytes. A single kind-3 renderer gives 131072, which is raised to the floor of
        // 13107200.
        int targetBufferSize = 0;
        for (int i = 0; i < trackSelections.length; i++) {
            // Null entries mark renderers with no selected track and add nothing; with nothing
            // selected the result is the floor.
            if (trackSelections[i] != null) {
                targetBufferSize += calculatePriorityTargetSize(renderers[i].getKind());
            }
        }
        return Math.max(13107200, targetBufferSize);
    }

    /**
     * Sum of every registered player's target, or 0 when no player is registered.
     */
    int getTotalTargetBufferSize() {
        int targetBufferSize = 0;
        for (PlayerBufferState state : playerBuffers.values()) {
            targetBufferSize += state.targetSize;
        }
        return targetBufferSize;
    }

    /**
     * Mutable per-player record; loading persists between shouldContinueLoading calls so that the
     * band between the minimum and maximum can keep the previous decision.
     */
    private static class PlayerBufferState {
        public int targetSize;
        public boolean loading;
    }
}
