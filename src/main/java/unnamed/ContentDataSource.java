/*
 * Reads bytes from a content URI through the Android ContentResolver, in an open, read and close
 * cycle. open resolves an AssetFileDescriptor, wraps its descriptor in a FileInputStream moved to
 * the requested position, and works out how many bytes remain. read then draws from that stream
 * and counts bytesRemaining down, where -1 means the length is unknown. close releases the stream
 * and the descriptor, and calls onClosed only after a successful open. Failures surface as
 * DataSourceException with integer codes 2000, 2005 or 2008.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ContentDataSource extends AbstractDataSource
{
    private final ContentResolver contentResolver;
    private Uri uri;
    private AssetFileDescriptor assetFileDescriptor;
    private FileInputStream fileInputStream;
    /**
     * Bytes still readable. -1 means unknown and 0 makes read return -1; read subtracts each chunk
     * it gets.
     */
    private long bytesRemaining;
    /**
     * Set only at the end of a successful open, so close calls onClosed once per successful open.
     */
    private boolean opened;
    
    public ContentDataSource(final Context context) {
        super(false);
        this.contentResolver = context.getContentResolver();
    }
    
    @Override
    public long open(final DataSpec dataSpec) {
        try {
            int errorCode = 2000;
            try {
                // normalizeScheme lowercases the scheme, so the scheme comparison below does not
                // depend on case.
                this.uri = dataSpec.uri.normalizeScheme();
                // Runs before any descriptor is opened, so it happens even when opening then
                // fails.
                this.onOpening(dataSpec);
                AssetFileDescriptor openTypedAssetFileDescriptor;
                // One specific scheme is opened as a typed asset, with a Bundle carrying one
                // boolean option; every other scheme goes through openAssetFileDescriptor with a
                // mode string.
                if (StringDecoder.Table.decode(13021).equals(this.uri.getScheme())) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean(StringDecoder.Table.decode(13022), true);
                    openTypedAssetFileDescriptor = this.contentResolver.openTypedAssetFileDescriptor(this.uri, StringDecoder.Table.decode(13023), bundle);
                }
                else {
                    openTypedAssetFileDescriptor = this.contentResolver.openAssetFileDescriptor(this.uri, StringDecoder.Table.decode(13024));
                }
                this.assetFileDescriptor = openTypedAssetFileDescriptor;
                // A null descriptor becomes a 2000 failure whose message names the URI.
                if (openTypedAssetFileDescriptor == null) {
                    throw new DataSourceException(new IOException(StringDecoder.Table.decode(13025) + this.uri), 2000);
                }
                // -1 is AssetFileDescriptor.UNKNOWN_LENGTH, which sends the size computation down
                // the FileChannel path below.
                final long length = this.assetFileDescriptor.getLength();
                final FileInputStream fileInputStream = new FileInputStream(this.assetFileDescriptor.getFileDescriptor());
                this.fileInputStream = fileInputStream;
                // A read position beyond a known asset length fails with 2008 before any skipping.
                if (length != -1L && dataSpec.readPosition > length) {
                    throw new DataSourceException((IOException)null, 2008);
                }
                final long startOffset = this.assetFileDescriptor.getStartOffset();
                // The stream starts at the start of the underlying file, so the skip must include
                // the asset's startOffset: startOffset 100 and read position 50 skip 150, and
                // subtracting 100 leaves 50.
                final long skip = fileInputStream.skip(dataSpec.readPosition + startOffset) - startOffset;
                // A short skip, for example when the file ends before the read position, fails
                // with 2008.
                if (skip != dataSpec.readPosition) {
                    throw new DataSourceException((IOException)null, 2008);
                }
                // With an unknown length the channel size decides. Size 0 leaves bytesRemaining at
                // -1, meaning read until end of stream. Otherwise the remainder is size minus the
                // position after the skip: size 1000 at position 150 leaves 850.
                if (length == -1L) {
                    final FileChannel channel = fileInputStream.getChannel();
                    final long size = channel.size();
                    if (size == 0L) {
                        this.bytesRemaining = -1L;
                    }
                    else {
                        this.bytesRemaining = size - channel.position();
                        if (this.bytesRemaining < 0L) {
                            throw new DataSourceException((IOException)null, 2008);
                        }
                    }
                }
                else {
                    // With a known length, length 500 and read position 50 leave 450 bytes.
                    this.bytesRemaining = length - skip;
                    if (this.bytesRemaining < 0L) {
                        throw new DataSourceException((IOException)null, 2008);
                    }
                }
            }
            catch (DataSourceException ex) {
                // Rethrown unchanged so its own code survives instead of being rewrapped as 2000
                // below.
                throw ex;
            }
            catch (IOException ex) {
                // FileNotFoundException maps to 2005 and any other IOException maps to 2000.
                if (!(ex instanceof FileNotFoundException)) {
                    errorCode = 2000;
                }
                else {
                    errorCode = 2005;
                }
                throw new DataSourceException(ex, errorCode);
            }
            final long contentLength = dataSpec.length;
            // A requested length caps the remainder. An unknown remainder takes the requested
            // length; otherwise the smaller value wins, so 450 remaining and 100 requested leave
            // 100.
            if (contentLength != -1L) {
                final long bytesRemaining = this.bytesRemaining;
                long newBytesRemaining;
                if (bytesRemaining == -1L) {
                    newBytesRemaining = contentLength;
                }
                else {
                    newBytesRemaining = Math.min(bytesRemaining, contentLength);
                }
                this.bytesRemaining = newBytesRemaining;
            }
            this.opened = true;
            this.onOpened(dataSpec);
            // Returns the requested length whenever one was given, otherwise the computed
            // remainder, which may be -1.
            final long requestedLength = dataSpec.length;
            if (requestedLength != -1L) {
                return requestedLength;
            }
            return this.bytesRemaining;
        }
        catch (Throwable thrown) {
            // Every throwable, including the DataSourceExceptions above, leaves through
            // sneakyThrow, so checked exceptions escape although open declares none.
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws DataSourceException {
        // A zero-length request returns 0 even after the data has run out.
        if (length == 0) {
            return 0;
        }
        final long bytesRemaining = this.bytesRemaining;
        // 0 remaining signals end of input with -1 without touching the stream.
        if (bytesRemaining == 0L) {
            return -1;
        }
        int read;
        try {
            // The read size is clamped to what remains: 10 remaining with a 4096-byte request
            // reads at most 10. The int cast cannot overflow, since the value never exceeds
            // length.
            final int min = (int)((bytesRemaining != -1L) ? Math.min(bytesRemaining, length) : length);
            read = Util.castNonNull(this.fileInputStream).read(buffer, offset, min);
        }
        catch (IOException ex) {
            throw new DataSourceException(ex, 2000);
        }
        // End of stream returns -1 without changing bytesRemaining or reporting any bytes read.
        if (read == -1) {
            return -1;
        }
        final long remaining = this.bytesRemaining;
        // An unknown remainder of -1 is never decremented.
        if (remaining != -1L) {
            this.bytesRemaining = remaining - read;
        }
        this.onBytesRead(read);
        return read;
    }
    
    @Override
    public Uri getUri() {
        return this.uri;
    }
    
    @Override
    public void close() throws DataSourceException {
        this.uri = null;
        try {
            if (this.fileInputStream != null) {
                this.fileInputStream.close();
            }
        }
        catch (IOException ex) {
            throw new DataSourceException(ex, 2000);
        }
        finally {
            this.fileInputStream = null;
            try {
                if (this.assetFileDescriptor != null) {
                    this.assetFileDescriptor.close();
                }
            }
            catch (IOException ex) {
                throw new DataSourceException(ex, 2000);
            }
            finally {
                this.assetFileDescriptor = null;
                if (this.opened) {
                    this.opened = false;
                    this.onClosed();
                }
            }
        }
    }
    
    // Rethrows a checked exception from a method that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Pairs an IOException cause with an int code; open passes a null cause for its position
     * failures.
     */
    public static class DataSourceException extends ErrorCodeException
    {
        public DataSourceException(final IOException cause, final int errorCode) {
            super(cause, errorCode);
        }
    }
}
