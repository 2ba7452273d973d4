/* Stand-in for Play in-app updates (not served by the registry): never an update available. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
