/* Stand-in for Play in-app updates (not served by the registry): never an update available. */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task already finished with a result: success listeners are called on the main looper. */
public class Task<ResultT> {
    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    /**
     * The listener is dropped, as this task never fails.
     */
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
