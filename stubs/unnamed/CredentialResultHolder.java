// Stands in for the credential result holder (renamed Play-services copy), with only what its callers use.
package unnamed;

/** Holds the result that a credential callback delivered. */
public class CredentialResultHolder {
    private CredentialRequestResult result;

    public void setResult(CredentialRequestResult result) {
        this.result = result;
    }

    public CredentialRequestResult getResult() {
        return result;
    }
}
