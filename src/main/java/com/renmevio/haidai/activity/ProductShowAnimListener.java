/*
 * Makes the activity's number panel VISIBLE when the show animation starts, so the panel can be
 * seen throughout the animation.
 */
package com.renmevio.haidai.activity;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class ProductShowAnimListener extends AnimatorListenerAdapter {

    final ProductActivity activity;

    ProductShowAnimListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.numberPanel.setVisibility(View.VISIBLE);
    }
}
