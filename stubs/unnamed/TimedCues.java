// Stands in for the media player library's timed cue group (renamed copy): the cues shown from
// a start time for a duration.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class TimedCues {
    public final List cues;
    public final long startTimeUs;
    public final long durationUs;

    public TimedCues(List cues, long startTimeUs, long durationUs) {
        // Wraps the caller's list; the library copies it.
        this.cues = Collections.unmodifiableList(cues);
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
