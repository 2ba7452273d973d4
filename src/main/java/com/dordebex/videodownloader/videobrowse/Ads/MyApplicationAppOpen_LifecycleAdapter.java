/*
 * Forwards lifecycle events to a MyApplicationAppOpen instance: ON_START calls its
 * onMoveToForeground. Every other event, and the any-event pass, does nothing.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplicationAppOpen_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The object that receives the forwarded calls, fixed at construction.
     */
    final MyApplicationAppOpen mReceiver;

    MyApplicationAppOpen_LifecycleAdapter(MyApplicationAppOpen receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves this method name for call
            // type 1; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
    }
}
