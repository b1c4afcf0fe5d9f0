// Stands in for the media player library's data-URI source (renamed copy): reads the payload
// after the comma of a "data:" URI, base64 when marked so.
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class DataSchemeDataSource extends StreamDataSource {

    private long length = -1;

    public DataSchemeDataSource() {
        super(false);
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        // The scheme is not checked here; the library's data-URI source rejects any URI whose
        // scheme is not data.
        String text = dataSpec.uri.toString();
        int comma = text.indexOf(',');
        if (comma < 0) {
            throw new ErrorCodeException(text, 1008);
        }
        String payload = text.substring(comma + 1);
        byte[] data;
        if (text.substring(0, comma).endsWith(";base64")) {
            data = Base64.decode(payload, Base64.DEFAULT);
        } else {
            data = URLDecoder.decode(payload, "UTF-8").getBytes(StandardCharsets.UTF_8);
        }
        length = data.length;
        return new ByteArrayInputStream(data);
    }

    @Override
    protected long streamLength() {
        return length;
    }
}
