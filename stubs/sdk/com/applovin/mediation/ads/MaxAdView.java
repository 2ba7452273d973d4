/* Stand-in for the AppLovin MAX SDK (not served by the registry): no ad ever fills. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;

/** An empty view with no content: loadAd never fills it. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /**
     * Empty here, unlike the SDK, which loads a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
