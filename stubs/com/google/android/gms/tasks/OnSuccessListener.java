// Stands in for Play services' success listener, with only what its callers use.
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    /**
     * Play services' listener is generic and receives the typed result.
     */
    void onSuccess(Object result);
}
