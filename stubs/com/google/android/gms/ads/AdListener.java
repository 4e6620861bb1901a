// Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt here): no ad ever
// loads, so onAdLoaded is never called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; Google's has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
