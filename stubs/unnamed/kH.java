// Stands in for the media player library's media source under its short names (renamed copy):
// b is the period id, c the caller told of timeline changes.
package unnamed;

public interface kH extends MediaSource {

    ZF getMediaItem();

    /** Names one period of the timeline. */
    final class b extends MediaSource.MediaPeriodId {
        public b(Object periodUid) {
            super(periodUid);
        }
    }

    /** Told when the source publishes a timeline. */
    interface c {
        void onSourceInfoRefreshed(kH source, p20 timeline);
    }
}
