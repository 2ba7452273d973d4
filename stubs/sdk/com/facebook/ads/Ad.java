/* Stand-in for the Audience Network SDK (not served by the registry): no ad ever fills. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
