// Stands in for the media player library's allocator under its short name (renamed copy).
package unnamed;

public interface q2 extends ByteAllocator {
}
