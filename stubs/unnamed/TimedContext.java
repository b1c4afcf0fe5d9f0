// Stands in for the event-transport library's context with two clocks (Google's repository
// only): holds what its factory injects.
package unnamed;

import android.content.Context;

public final class TimedContext {
    public final Context context;
    public final Clock firstClock;
    public final Clock secondClock;

    public TimedContext(Context context, Clock firstClock, Clock secondClock) {
        this.context = context;
        this.firstClock = firstClock;
        this.secondClock = secondClock;
    }
}
