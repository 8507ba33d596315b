// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks API, not served
// here). The outcome of an operation of Play services. The stand-ins complete their tasks at
// once; listeners, whenever added, are called later on the main thread, as with the real API.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that has already succeeded with this result (used by the stand-in clients). */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
