// Stands in for the media player library's media source interface (renamed copy): creates and
// releases the periods of a piece of media, and tells its callers of timeline changes.
package unnamed;

import java.io.IOException;

public interface MediaSource {

    MediaItem getMediaItem();

    MediaPeriod createPeriod(MediaPeriodId id, ByteAllocator allocator, long startPositionUs);

    void releasePeriod(MediaPeriod mediaPeriod);

    void maybeThrowSourceInfoRefreshError() throws IOException;

    /** Told when the source publishes a timeline. */
    interface MediaSourceCaller {
        void onSourceInfoRefreshed(MediaSource source, MediaTimeline timeline);
    }

    /** Names one period of the timeline. */
    class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }

        /**
         * Only periodUid counts here, unlike the library, which also compares ad group, ad index
         * and window sequence.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof MediaPeriodId && Checks.areEqual(periodUid, ((MediaPeriodId) other).periodUid);
        }

        @Override
        public int hashCode() {
            return periodUid == null ? 0 : periodUid.hashCode();
        }
    }
}
