// Stands in for the connection result (renamed Play-services copy), with only what its callers use.
package unnamed;

/** A connection result: code 0 is success, which isSuccess() reports. */
public final class ConnectionResult {
    public static final ConnectionResult SUCCESS = new ConnectionResult(0);
    public static final ConnectionResult SIGN_IN_REQUIRED = new ConnectionResult(4);

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + errorCode + "}";
    }
}
