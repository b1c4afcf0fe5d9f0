// Stands in for Play services' failure listener, with only what its callers use.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
