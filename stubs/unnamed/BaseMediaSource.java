// Stands in for the media player library's base media source (renamed copy): keeps the callers,
// prepares on the first and releases after the last; refreshSourceInfo publishes a timeline to
// them, createEventDispatcher gives the event target of a period.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaSource implements MediaSource {

    private final List<MediaSource.MediaSourceCaller> callers = new ArrayList<>();
    private MediaTimeline timeline;

    public final void prepareSource(MediaSource.MediaSourceCaller caller, TransferListener transferListener) {
        callers.add(caller);
        if (callers.size() == 1) {
            prepareSourceInternal(transferListener);
        } else if (timeline != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void releaseSource(MediaSource.MediaSourceCaller caller) {
        callers.remove(caller);
        if (callers.isEmpty()) {
            timeline = null;
            releaseSourceInternal();
        }
    }

    protected abstract void prepareSourceInternal(TransferListener transferListener);

    protected abstract void releaseSourceInternal();

    protected final void refreshSourceInfo(MediaTimeline timeline) {
        this.timeline = timeline;
        for (MediaSource.MediaSourceCaller caller : callers) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    /**
     * Only records the period id; the library's dispatcher also carries registered listeners and
     * forwards load events to them.
     */
    protected final Events createEventDispatcher(MediaSource.MediaPeriodId periodId) {
        return new Events(periodId);
    }

    /** Where a period's load events go: the period they belong to. */
    public static final class Events {
        public final MediaSource.MediaPeriodId periodId;

        Events(MediaSource.MediaPeriodId periodId) {
            this.periodId = periodId;
        }
    }
}
