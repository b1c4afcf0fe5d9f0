// Stands in for the media player library's asset data source (renamed copy): reads a file from
// the app's assets; the URI path names it.
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends StreamDataSource {

    private final AssetManager assets;

    public AssetDataSource(Context context) {
        super(false);
        assets = context.getAssets();
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        // Unlike the library's asset source, an android_asset/ prefix stays here.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return assets.open(path);
    }
}
