// Stands in for the media player library's file data source (renamed copy): reads a local file.
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends StreamDataSource {

    private long length = -1;

    public FileDataSource() {
        super(false);
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        File file = new File(dataSpec.uri.getPath());
        length = file.length();
        return new FileInputStream(file);
    }

    @Override
    protected long streamLength() {
        return length;
    }
}
