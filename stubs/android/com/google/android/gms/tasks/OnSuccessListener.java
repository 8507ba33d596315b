// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Google Play services Tasks API,
// not served here). Called on the main thread with the result of a Task that succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
