// Stand-in for Facebook Audience Network's AdChoicesView (the ad service is not rebuilt here):
// an empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
