// Stands in for the image-pipeline library's pooled byte buffer output stream (renamed copy).
package unnamed;

import java.io.ByteArrayOutputStream;

public class BufferOutputStream extends ByteArrayOutputStream {
    public BufferOutputStream(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Copies into a plain array, not pooled memory like the library's buffer.
     */
    public PooledBytes toBuffer() {
        return new PooledBytes(toByteArray());
    }
}
