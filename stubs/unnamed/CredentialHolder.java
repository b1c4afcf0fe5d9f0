// Stands in for Play services' credential result (renamed copy), with only what its callers use.
package unnamed;

import com.google.android.gms.auth.api.credentials.Credential;

public final class CredentialHolder {
    private final Credential credential;

    public CredentialHolder(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
