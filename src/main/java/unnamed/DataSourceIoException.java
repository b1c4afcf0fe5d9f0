package unnamed;

import java.io.IOException;

/**
 * Wraps an {@link IOException} raised for a {@link DataSpec}.
 */
public final class DataSourceIoException extends DataSourceException {

    /**
     * Constructs a DataSourceIoException.
     *
     * @param cause    The cause of the error.
     * @param dataSpec The request that caused the error.
     */
    public DataSourceIoException(IOException cause, DataSpec dataSpec) {
        // Passes fixed codes 2007 and 1 on to DataSourceException with the message, cause and
        // spec.
        super(Strings.Decoder.get(14052), cause, dataSpec, 2007, 1);
    }

}
