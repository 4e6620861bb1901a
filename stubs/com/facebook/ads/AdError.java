// Stand-in for Facebook Audience Network's AdError (the ad service is not rebuilt here):
// NO_FILL is the only error the stand-in manager gives.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
