/* Stand-in for the Audience Network SDK (not served by the registry): no ad ever fills. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Empty, unlike the SDK, which starts initialization.
     */
    public static void initialize(Context context) {
    }
}
