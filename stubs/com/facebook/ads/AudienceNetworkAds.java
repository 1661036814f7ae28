// Stand-in for the Audience Network SDK (not served here): no ad is ever served.
package com.facebook.ads;

import android.content.Context;

/**
 * SDK start-up; there is nothing to start here.
 */
public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here.
     */
    public static void initialize(Context context) {
    }
}
