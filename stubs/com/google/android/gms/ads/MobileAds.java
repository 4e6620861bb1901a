// Stand-in for Google Mobile Ads' MobileAds (the ad service is not rebuilt here: no ad ever
// loads). initialize only notes the call in the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    /**
     * Only logs here; Google's starts the SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "stand-in, no ads: " + appId);
    }
}
