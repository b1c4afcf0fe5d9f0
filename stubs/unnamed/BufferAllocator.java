// Stands in for the media player library's default allocator (renamed copy): hands out
// fixed-size byte arrays, keeps released ones for reuse, and trims the kept ones down to a
// target buffer size.
package unnamed;

import java.util.ArrayDeque;

public final class BufferAllocator implements ByteAllocator {

    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private final ArrayDeque<byte[]> available = new ArrayDeque<>();
    private int targetBufferSize;
    private int allocatedCount;

    public BufferAllocator(boolean trimOnReset, int individualAllocationSize) {
        Assertions.checkArgument(individualAllocationSize > 0);
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        boolean lower = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        if (lower) {
            trim();
        }
    }

    @Override
    public synchronized byte[] allocate() {
        allocatedCount++;
        return available.isEmpty() ? new byte[individualAllocationSize] : available.pop();
    }

    @Override
    public synchronized void release(byte[] allocation) {
        available.push(allocation);
        allocatedCount--;
    }

    /** Drops kept arrays beyond what the target size needs. */
    public synchronized void trim() {
        int targetCount = (targetBufferSize + individualAllocationSize - 1) / individualAllocationSize;
        int keep = Math.max(0, targetCount - allocatedCount);
        while (available.size() > keep) {
            available.pop();
        }
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }
}
