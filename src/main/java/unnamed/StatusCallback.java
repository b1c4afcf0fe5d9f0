/*
 * Forwards each Status received by onStatus to the wrapped StatusResultHolder through setStatus.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

final class StatusCallback extends StatusListenerBase
{
    final StatusResultHolder callback;
    
    StatusCallback(final StatusResultHolder holder) {
        this.callback = holder;
    }
    
    @Override
    public final void onStatus(final Status status) {
        this.callback.setStatus(status);
    }
}
