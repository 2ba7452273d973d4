package com.dordebex.videodownloader.videobrowse.Ads;

import android.content.Intent;
import android.os.Bundle;

/**
 * Holds an Intent together with its extras Bundle.
 */
public class FreeUCCalc_A {
    public final Intent intent;
    public final Bundle bundle;
    public FreeUCCalc_A(Intent intent, Bundle bundle) {
        this.intent = intent;
        this.bundle = bundle;
    }
}
