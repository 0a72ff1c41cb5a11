// Stand-in for Google Play services Tasks (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play services Task: the outcome of an operation, either a result or an
 * exception. Tasks made here are already complete (see Tasks); a completion listener is always run
 * later, posted to the main looper.
 */
public class Task<T> {

    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; throws, wrapping the failure, when the task failed. */
    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException("the task failed", exception);
        }
        return result;
    }
}
