/*
 * Sets the activity's number panel to GONE when the hide animation ends, so the panel stays
 * visible while it animates out.
 */
package com.renmevio.haidai.activity;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class ProductHideAnimListener extends AnimatorListenerAdapter {

    final ProductActivity activity;

    ProductHideAnimListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.numberPanel.setVisibility(View.GONE);
    }
}
