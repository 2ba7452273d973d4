/* Stand-in for the AppLovin MAX SDK (not served by the registry): no ad ever fills. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
