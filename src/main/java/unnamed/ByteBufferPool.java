package unnamed;

import java.nio.ByteBuffer;

/**
 * A {@link Pool} implementation that maintains a thread-local
 * {@link ByteBuffer}.
 *
 */
public class ByteBufferPool implements Pool {

  /**
   * The size of each byte buffer.
   */
  private static int bufferSize = 16384;

  /**
   * The thread-local reference to the ByteBuffer.
   */
  private static final ThreadLocal threadBuffers =
      new ThreadLocal() {
        @Override
        protected ByteBuffer initialValue() {
          // Allocated lazily, once per thread, at the size in effect on that thread's first
          // acquire.
          return ByteBuffer.allocate(bufferSize);
        }
      };
  public static final ByteBufferPool INSTANCE = new ByteBufferPool();

  /**
   * Returns the current size of pooled byte buffer item.
   *
   * @return The size of each pooled buffer.
   */
  public static int getBufferSize() {
    return bufferSize;
  }

  /**
   * Returns the calling thread's buffer, allocating it on first use.
   * @return The thread's ByteBuffer.
   */
  @Override
  public ByteBuffer acquire() {
    // Every call on the same thread returns the same buffer, with position and limit left as the
    // last user set them.
    return (ByteBuffer)threadBuffers.get();
  }

  /**
   * Hands a buffer back to the pool.
   * @param m the buffer to be pooled.
   * @return Always true.
   */
  @Override
  public boolean release(Object m) {
    // Nothing is stored. The thread's buffer stays in place whatever is passed in.
    return isValid((ByteBuffer) m);
  }

  public boolean isValid(ByteBuffer m) {
    return true;
  }
}
