/* Stand-in for the AppLovin MAX SDK (not served by the registry): no ad ever fills. */
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
