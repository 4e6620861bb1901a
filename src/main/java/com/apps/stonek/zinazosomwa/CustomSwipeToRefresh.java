/*
 * A SwipeRefreshLayout subclass that adds no behaviour of its own; its two constructors let it be
 * built in code or inflated from XML with attributes.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh wrapper of the feed lists (R.id.swipe).
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
