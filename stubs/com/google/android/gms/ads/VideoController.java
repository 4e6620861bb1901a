// Stand-in for Google Mobile Ads' VideoController (the ad service is not rebuilt here): no ad
// loads, so there is never video content and the callbacks are dropped, never called.
package com.google.android.gms.ads;

public class VideoController {

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        // Always false here, as no ad loads.
        return false;
    }
}
