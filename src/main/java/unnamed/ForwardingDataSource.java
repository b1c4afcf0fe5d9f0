package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Passes every call to the upstream source, counting bytes read and keeping the URI and response
 * headers of the last open in fields of its own, so they can still be read after close().
 */
public final class ForwardingDataSource implements DataSource {

  private final DataSource upstream;

  private long bytesRead;
  private Uri uri;
  private Map responseHeaders;

  /**
   * @param upstream The upstream {@link DataSource}.
   */
  public ForwardingDataSource(DataSource upstream) {
    this.upstream = Assertions.checkNotNull(upstream);
    uri = Uri.EMPTY;
    responseHeaders = Collections.emptyMap();
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // The requested URI is stored and the headers cleared before opening. If upstream.open throws,
    // getOpenedUri reports this request and no headers from an earlier open remain.
    uri = dataSpec.uri;
    responseHeaders = Collections.emptyMap();
    long bytesToRead = upstream.open(dataSpec);
    // After a successful open, the upstream's own URI replaces the requested one and may differ
    // from it. A null URI from upstream fails here.
    uri = Assertions.checkNotNull(getUri());
    responseHeaders = getResponseHeaders();
    return bytesToRead;
  }

  /** Returns the total number of bytes that have been read by this data source. */
  public long getBytesRead() {
    return bytesRead;
  }

  // DataSource implementations.

  @Override
  public Uri getUri() {
    return upstream.getUri();
  }

  /** Returns the URI from which the data was requested the last time {@link #open(DataSpec)} was called. */
  public Uri getOpenedUri() {
    return uri;
  }

  @Override
  public Map getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  /** Returns the headers received with the last response obtained via {@link #open(DataSpec)}. */
  public Map getOpenedResponseHeaders() {
    return responseHeaders;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    int bytesRead = upstream.read(buffer, offset, readLength);
    // -1 marks the end of input.
    if (bytesRead != -1) {
      // The count runs across opens and closes; only resetBytesRead sets it back to zero.
      this.bytesRead += bytesRead;
    }
    return bytesRead;
  }

  @Override
  public void close() throws IOException {
    upstream.close();
  }

  public void resetBytesRead() {
    this.bytesRead = 0;
  }
}
