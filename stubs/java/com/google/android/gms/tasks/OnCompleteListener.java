// Stand-in for Google Play services Tasks (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services Tasks completion listener.
 */
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
