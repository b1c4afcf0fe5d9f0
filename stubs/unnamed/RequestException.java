// Stands in for the messenger client's request failure (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class RequestException extends Exception {
    public final int code;

    public RequestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
