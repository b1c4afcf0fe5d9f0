// Stands in for the app SDK's source-list loader (renamed copy).
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lists the sources that the app declares as meta-data in its manifest, in name order. */
public class SourceListLoader {
    private final Context context;

    public SourceListLoader(Context context) {
        this.context = context;
    }

    public List load() {
        List<String> names = new ArrayList<>();
        Bundle metaData = ConfigLoader.metaData(context);
        if (metaData != null) {
            names.addAll(metaData.keySet());
        }
        Collections.sort(names);
        return names;
    }
}
