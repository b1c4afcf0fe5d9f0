// Stand-in for Play Core's OnFailureListener (Google's repository only): told when a task fails.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
