// Stands in for the media player library's base media source under its short names (renamed
// copy): keeps the callers, prepares on the first and releases after the last; refreshSourceInfo
// publishes a timeline to them, createEventDispatcher gives the event target of a period.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaSource implements kH {

    private final List<kH.c> callers = new ArrayList<>();
    private p20 timeline;

    public final void prepareSource(kH.c caller, TransferListener transferListener) {
        callers.add(caller);
        if (callers.size() == 1) {
            prepareSourceInternal(transferListener);
        } else if (timeline != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void releaseSource(kH.c caller) {
        callers.remove(caller);
        if (callers.isEmpty()) {
            timeline = null;
            releaseSourceInternal();
        }
    }

    protected abstract void prepareSourceInternal(TransferListener transferListener);

    protected abstract void releaseSourceInternal();

    protected final void refreshSourceInfo(p20 timeline) {
        this.timeline = timeline;
        for (kH.c caller : callers) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    protected final Events createEventDispatcher(kH.b periodId) {
        return new Events(periodId);
    }

    /** Where a period's load events go: the period they belong to. */
    public static final class Events {
        public final kH.b periodId;

        Events(kH.b periodId) {
            this.periodId = periodId;
        }
    }
}
