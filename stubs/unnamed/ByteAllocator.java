// Stands in for the media player library's allocator interface (renamed copy).
package unnamed;

public interface ByteAllocator {

    byte[] allocate();

    void release(byte[] allocation);

    int getTotalBytesAllocated();
}
