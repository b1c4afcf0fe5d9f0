// Stands in for the image-pipeline library's pooled byte buffer factory (renamed copy).
package unnamed;

public class BufferStreamFactory {
    public BufferOutputStream newOutputStream(int initialCapacity) {
        return new BufferOutputStream(initialCapacity);
    }
}
