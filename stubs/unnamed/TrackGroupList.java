// Stands in for the media player library's track group array (renamed copy): the formats a
// period offers.
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TrackGroupList {
    public final List<Format> formats;

    public TrackGroupList(Format... formats) {
        this.formats = Collections.unmodifiableList(Arrays.asList(formats));
    }
}
