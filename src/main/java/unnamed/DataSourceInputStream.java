package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** An adapter of {@link DataSource} to {@link InputStream}. */
public final class DataSourceInputStream extends InputStream {

  private final DataSource dataSource;
  private final DataSpec dataSpec;

  private final byte[] singleByteBuffer;

  private boolean opened;
  private boolean closed;
  private long bytesRead;

  /** The data source is opened on the first read or on {@link #open()}. */
  public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
    opened = closed = false;
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    singleByteBuffer = new byte[1];
  }

  /**
   * Opens the underlying {@link DataSource} for reading, if it is not already open.
   */
  public void open() throws IOException {
    ensureOpened();
  }

  /**
   * Closes the underlying {@link DataSource} if open. Does nothing otherwise.
   *
   * @throws IOException if the data source cannot be closed.
   */
  @Override
  public void close() throws IOException {
    // This runs whether or not the source was ever opened.
    if (!closed) {
      dataSource.close();
      // closed is set only after the close succeeds, so if it throws, a later call tries again.
      closed = true;
    }
  }

  @Override
  public int read() throws IOException {
    // The mask maps the byte to 0..255. A data byte 0xFF becomes 255 rather than -1, which would
    // signal end of stream.
    return read(singleByteBuffer) == -1 ? -1
        : (singleByteBuffer[0] & 0xff);
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // Reading after close fails this check instead of reopening the source.
    Checks.checkState(!closed);
    ensureOpened();
    int bytesRead = dataSource.read(buffer, offset, length);
    if (bytesRead == -1) {
      return -1;
    }

    // Only bytes actually returned are counted. The -1 end marker adds nothing.
    this.bytesRead += bytesRead;
    return bytesRead;
  }

  private void ensureOpened() throws IOException {
    if (!opened) {
      dataSource.open(dataSpec);
      opened = true;
    }
  }
}
