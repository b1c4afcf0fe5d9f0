package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes handed to the wrapped stream.
 */
public class CountingOutputStream extends FilterOutputStream {
    private long bytesWritten = 0;

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * @return o número de bytes escritos neste fluxo
     */
    public long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Overriding {@link FilterOutputStream#write(byte[], int, int)} to make it more efficient
     * (by using the write method of the wrapped {@link OutputStream}.)
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // The count is added only after the write returns, so a write that throws adds nothing.
        // len is counted as given.
        bytesWritten += len;
    }

    /**
     * Overriding {@link FilterOutputStream#write(int)} to make it more efficient (by using
     * the write method of the wrapped {@link OutputStream}.)
     */
    @Override
    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
    }

    /**
     * Overriding {@link FilterOutputStream#close()} to close the wrapped stream directly,
     * without flushing it first.
     */
    @Override
    public void close() throws IOException {
        out.close();
    }
}
