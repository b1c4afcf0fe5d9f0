// Stands in for the media player library's raw-resource data source (renamed copy): reads a raw
// resource whose numeric id is the URI's last path segment.
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class RawResourceDataSource extends StreamDataSource {

    private final Context context;

    public RawResourceDataSource(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        try {
            int id = Integer.parseInt(dataSpec.uri.getLastPathSegment());
            return context.getResources().openRawResource(id);
        } catch (RuntimeException e) {
            throw new ErrorCodeException(e.toString(), e, 2005);
        }
    }
}
