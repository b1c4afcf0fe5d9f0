// Stands in for the image-pipeline library's byte array pool (renamed copy): hands out arrays
// of at least the asked size and keeps released ones for reuse.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BytePool {
    private final List free = new ArrayList();

    public synchronized Object get(int size) {
        for (int i = 0; i < free.size(); i++) {
            if (((byte[]) free.get(i)).length >= size) {
                return free.remove(i);
            }
        }
        return new byte[size];
    }

    /**
     * Keeps every array; the library pool frees those beyond its size limits.
     */
    public synchronized void release(Object array) {
        free.add(array);
    }
}
