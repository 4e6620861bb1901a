// Stand-in for Google Mobile Ads' NativeExpressAdView (the ad service is not rebuilt here): an
// empty FrameLayout. Its settings are accepted and dropped, and loadAd does nothing, so no ad
// ever shows and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Does nothing here; Google's fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
