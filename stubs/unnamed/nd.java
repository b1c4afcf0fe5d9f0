// Stands in for the connection result (renamed Play-services copy), with only what its callers use.
package unnamed;

/** A connection result: code 0 is success, which g() reports. */
public final class nd {
    public static final nd SUCCESS = new nd(0);
    public static final nd SIGN_IN_REQUIRED = new nd(4);

    private final int errorCode;

    public nd(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean g() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + errorCode + "}";
    }
}
