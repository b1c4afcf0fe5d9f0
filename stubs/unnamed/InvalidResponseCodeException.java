// Stands in for the media player library's invalid-HTTP-response exception (renamed copy).
package unnamed;

public final class InvalidResponseCodeException extends DataSourceException {

    public final int responseCode;

    /**
     * Keeps only the code; the library's exception also holds the response message, headers and
     * body.
     */
    public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
        super("Response code: " + responseCode, null, dataSpec, 2004, 1);
        this.responseCode = responseCode;
    }
}
