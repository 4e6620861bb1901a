// Stand-in for Google Mobile Ads' AdSize (the ad service is not rebuilt here): a width and a
// height in dp, FULL_WIDTH meaning the width of the container.
package com.google.android.gms.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
