// Stands in for Play services' cancellation listener, with only what its callers use.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
