// Stands in for Play services' continuation, with only what its callers use.
package com.google.android.gms.tasks;

public interface Continuation {
    /**
     * Play services' Continuation is generic over both result types.
     */
    Object then(Task task) throws Exception;
}
