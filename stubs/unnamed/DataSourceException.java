// Stands in for the media player library's HTTP data source exception (renamed copy): an
// ErrorCodeException that also keeps the request and the phase (1 open, 2 read, 3 close).
package unnamed;

import java.io.IOException;

public class DataSourceException extends ErrorCodeException {

    public final DataSpec dataSpec;
    public final int type;

    public DataSourceException(String message, IOException cause, DataSpec dataSpec, int errorCode, int type) {
        super(message, cause, errorCode);
        this.dataSpec = dataSpec;
        this.type = type;
    }
}
