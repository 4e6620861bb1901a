package com.apps.stonek.zinazosomwa;

import android.view.LayoutInflater;
import android.view.View;

public interface FBAdInterface {

    /**
     * Returns the view that shows native ad number adIndex. The v and inflater arguments are
     * supplied for building it.
     */
    View setNativeAdInstance(View v, LayoutInflater inflater, int adIndex);
}
