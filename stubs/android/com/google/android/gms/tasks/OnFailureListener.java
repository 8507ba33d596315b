// Stand-in for com.google.android.gms.tasks.OnFailureListener (Google Play services Tasks API,
// not served here). Called on the main thread with the exception of a Task that failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
