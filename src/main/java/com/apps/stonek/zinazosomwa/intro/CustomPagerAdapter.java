/*
 * Gives a ViewPager one page per layout id in pages, inflating a page when the pager asks for it
 * and removing it when the pager destroys it. The page View itself serves as the key object, and
 * isViewFromObject matches the two by identity.
 */
package com.apps.stonek.zinazosomwa.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.stonek.zinazosomwa.R;

/**
 * The three onboarding pages: sign in, udaku and language. IntroductionActivity finds their
 * controls by tag.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private final int[] pages = {R.layout.intro_page1, R.layout.intro_page2, R.layout.intro_page3};
    private final Context context;

    public CustomPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false and the view is added by hand, so the page itself, not the
        // container, is returned as its key.
        View page = LayoutInflater.from(context).inflate(pages[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
