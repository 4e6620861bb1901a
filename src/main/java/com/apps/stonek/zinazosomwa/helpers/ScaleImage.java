package com.apps.stonek.zinazosomwa.helpers;

import android.graphics.Bitmap;

public class ScaleImage {
    /**
     * Shrinks the bitmap in steps of 1.2 until its height is no more than
     * max_resolution, keeping the aspect ratio.
     */
    public Bitmap scaleDown(Bitmap bitmap, float max_resolution) {

        // For example, 800x1000 with a max of 600 takes three steps to reach 463x579. A bitmap
        // already within max keeps its size.
        float oldWidth = bitmap.getWidth();
        float oldHeight = bitmap.getHeight();
        while(oldHeight > max_resolution){
            oldHeight = (float) (oldHeight / 1.2);
            oldWidth = (float) (oldWidth / 1.2);
        }

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.round(oldWidth),
                Math.round(oldHeight), true);

        return scaled;


    }
}
