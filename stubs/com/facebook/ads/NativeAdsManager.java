// Stand-in for Facebook Audience Network's NativeAdsManager (the ad service is not rebuilt
// here): loadAds() always answers the listener with AdError.NO_FILL, and it holds no ads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Always answers NO_FILL here; Facebook's loads ads over the network.
     */
    public void loadAds() {
        if (listener != null) {
            listener.onAdError(AdError.NO_FILL);
        }
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
