// Stand-in for Facebook Audience Network's NativeAd (the ad service is not rebuilt here): the
// stand-in manager never hands one out; one made by hand has empty texts and takes no clicks.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {

    public void unregisterView() {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
