package com.apps.stonek.zinazosomwa.helpers;

import android.view.View;
import android.widget.Button;

public class AnimateView {
    Button b;
    public AnimateView(View v){

    }
    public AnimateView(Button b){
        this.b = b;
    }
    /**
     * Animates the button to translationY = pos pixels, an absolute offset rather than a step.
     */
    public void animate(int pos){
        b.animate().translationY(pos);
    }
}
