// Stands in for the media player library's simple metadata decoder (renamed copy): hands the
// buffer's bytes to the subclass.
package unnamed;

import java.nio.ByteBuffer;

public abstract class BufferDecoder {

    public final MetadataBundle decode(InputBuffer buffer) {
        ByteBuffer data = Assertions.checkNotNull(buffer.data);
        Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
        return decode(buffer, data);
    }

    protected abstract MetadataBundle decode(InputBuffer buffer, ByteBuffer data);
}
