/*
 * Listens to BaseActivity's loading fade-out and acts only at its end, setting the loading view to
 * GONE so it no longer covers the content.
 */
package com.renmevio.haidai.activity;

import android.view.View;
import android.view.animation.Animation;

class LoadingFadeListener implements Animation.AnimationListener {

    final BaseActivity activity;

    LoadingFadeListener(BaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
