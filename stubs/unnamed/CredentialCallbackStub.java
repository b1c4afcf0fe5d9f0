// Stands in for the credential callback stub (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public abstract class CredentialCallbackStub {
    public abstract void onStatus(Status status);

    public abstract void onCredentialResult(Status status, Credential credential);
}
