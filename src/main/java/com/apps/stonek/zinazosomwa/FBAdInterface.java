package com.apps.stonek.zinazosomwa;

import android.view.LayoutInflater;
import android.view.View;

public interface FBAdInterface {

    /**
     * Returns the view to show at list position pos. The v and inflater arguments are supplied for
     * building it.
     */
    View setNativeAdInstance(View v, LayoutInflater inflater, int pos);
}
