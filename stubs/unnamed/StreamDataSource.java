// Stands in for the reading part shared by the media player library's local data sources
// (renamed copy): a subclass opens an InputStream for the spec; this class skips to the spec's
// position, bounds the read by its length and tells the listeners.
package unnamed;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamDataSource extends AbstractDataSource {

    private Uri uri;
    private InputStream stream;
    private long bytesRemaining;
    private boolean opened;

    protected StreamDataSource(boolean isNetwork) {
        super(isNetwork);
    }

    /** Opens the data at dataSpec.uri from its start; returns its length through the stream. */
    protected abstract InputStream openStream(DataSpec dataSpec) throws IOException;

    /** The total length of the stream last opened, or -1 if unknown. */
    protected long streamLength() {
        // Unknown by default; the library's asset source falls back to the stream's available()
        // count.
        return -1;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        onOpening(dataSpec);
        stream = openStream(dataSpec);
        long skipped = 0;
        // Keeps skipping, reading single bytes when skip stalls, until the position is reached;
        // the library's asset source skips once and fails with code 2008 if it falls short.
        while (skipped < dataSpec.readPosition) {
            long n = stream.skip(dataSpec.readPosition - skipped);
            if (n <= 0) {
                if (stream.read() < 0) {
                    throw new ErrorCodeException(new EOFException(), 2008);
                }
                n = 1;
            }
            skipped += n;
        }
        long total = streamLength();
        long available = total == -1 ? -1 : total - dataSpec.readPosition;
        bytesRemaining = dataSpec.length != -1 ? dataSpec.length : available;
        opened = true;
        onOpened(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        int toRead = bytesRemaining == -1 ? length : (int) Math.min(bytesRemaining, length);
        int read = stream.read(buffer, offset, toRead);
        if (read == -1) {
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        onBytesRead(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            stream = null;
            if (opened) {
                opened = false;
                onClosed();
            }
        }
    }
}
