// Stands in for the app SDK's source store (renamed copy).
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The sources an SDK instance draws on, collected from the loaded list and its config. */
public class SourceStore {
    private final List sources = new ArrayList();

    public SourceStore(List initial, Context context) {
        load(initial, context);
    }

    public void load(List list, Context context) {
        if (list != null) {
            sources.addAll(list);
        }
    }
}
