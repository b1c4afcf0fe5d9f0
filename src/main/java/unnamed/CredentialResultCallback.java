/*
 * Forwards credential callbacks into resultHolder as a CredentialRequestResult. onStatus reports
 * the status with a null credential, and onCredentialResult passes both values through.
 */
package unnamed;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

final class CredentialResultCallback extends CredentialCallbackStub {

    final CredentialResultHolder resultHolder;

    CredentialResultCallback(CredentialResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void onStatus(Status status) {
        resultHolder.setResult(new CredentialRequestResult(status, null));
    }

    @Override
    public final void onCredentialResult(Status status, Credential credential) {
        resultHolder.setResult(new CredentialRequestResult(status, credential));
    }
}
