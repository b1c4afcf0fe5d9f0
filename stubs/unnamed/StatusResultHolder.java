// Stands in for the status result holder (renamed Play-services copy), with only what its callers use.
package unnamed;

/** Holds the status that a callback delivered. */
public class StatusResultHolder {
    private com.google.android.gms.common.api.Status status;

    public void setStatus(com.google.android.gms.common.api.Status status) {
        this.status = status;
    }

    public com.google.android.gms.common.api.Status getStatus() {
        return status;
    }
}
