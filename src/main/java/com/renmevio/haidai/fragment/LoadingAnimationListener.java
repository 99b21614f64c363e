/*
 * Ends the fade-out started by hideLoading by setting the loading view to GONE. The view then
 * stops covering the content, and later hideLoading calls return early.
 */
package com.renmevio.haidai.fragment;

import android.view.View;
import android.view.animation.Animation;

class LoadingAnimationListener implements Animation.AnimationListener{
	final LoadingBaseFragment fragment;
	
	LoadingAnimationListener(LoadingBaseFragment outer){
		fragment = outer;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
