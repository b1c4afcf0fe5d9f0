// Stands in for the media player library's default extractor input (renamed copy): reads an
// opened DataSource, keeping peeked bytes in a buffer until they are read.
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class DefaultExtractorInput implements ExtractorInput {

    private final DataSource source;
    private final long length;
    private long position;
    private byte[] peekBuffer = new byte[4096];
    private int peekBufferLength;
    private int peekBufferPosition;

    /** The source must be open; position is where the next byte of it lies in the stream. */
    public DefaultExtractorInput(DataSource source, long position, long length) {
        this.source = source;
        this.position = position;
        this.length = length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (peekBufferLength > 0) {
            int n = Math.min(peekBufferLength, length);
            System.arraycopy(peekBuffer, 0, buffer, offset, n);
            consumePeeked(n);
            return n;
        }
        // Thread interruption is not checked here; the library's extractor input throws
        // InterruptedIOException before an upstream read on an interrupted thread.
        int n = source.read(buffer, offset, length);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public boolean tryReadFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException {
        int done = 0;
        while (done < length) {
            int n = read(buffer, offset + done, length - done);
            if (n == -1) {
                if (allowEndOfInput && done == 0) {
                    return false;
                }
                throw new EOFException();
            }
            done += n;
        }
        return true;
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        tryReadFully(buffer, offset, length, false);
    }

    @Override
    public void skipFully(int length) throws IOException {
        byte[] scratch = new byte[Math.min(Math.max(length, 1), 4096)];
        int left = length;
        while (left > 0) {
            int n = Math.min(left, scratch.length);
            readFully(scratch, 0, n);
            left -= n;
        }
    }

    @Override
    public void peekFully(byte[] buffer, int offset, int length) throws IOException {
        advancePeekPosition(length);
        System.arraycopy(peekBuffer, peekBufferPosition - length, buffer, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        int end = peekBufferPosition + length;
        if (end > peekBuffer.length) {
            peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
        }
        while (peekBufferLength < end) {
            int n = source.read(peekBuffer, peekBufferLength, end - peekBufferLength);
            if (n == -1) {
                throw new EOFException();
            }
            peekBufferLength += n;
        }
        peekBufferPosition = end;
    }

    @Override
    public void resetPeekPosition() {
        peekBufferPosition = 0;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return length;
    }

    private void consumePeeked(int count) {
        peekBufferLength -= count;
        peekBufferPosition = Math.max(0, peekBufferPosition - count);
        System.arraycopy(peekBuffer, count, peekBuffer, 0, peekBufferLength);
        position += count;
    }
}
