package com.dordebex.videodownloader.videobrowse.Ads;

import android.content.Intent;
import android.os.Bundle;

/**
 * Holds the Intent that opens a Custom Tab together with its start-animation Bundle, as
 * androidx.browser's CustomTabsIntent does, whose constructor is not public.
 */
public class CustomTabsLaunch {
    public final Intent intent;
    public final Bundle startAnimationBundle;
    /**
     * Both values are stored as given; the constructor checks neither for null.
     */
    public CustomTabsLaunch(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }
}
