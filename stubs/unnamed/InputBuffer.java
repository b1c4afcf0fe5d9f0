// Stands in for the media player library's metadata input buffer (renamed copy): the section
// bytes, the sample time and the subsample offset, both in microseconds.
package unnamed;

import java.nio.ByteBuffer;

public final class InputBuffer {
    public ByteBuffer data;
    public long timestamp;
    public long subsampleOffset;
}
