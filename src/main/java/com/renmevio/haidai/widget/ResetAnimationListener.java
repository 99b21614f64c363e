/*
 * When a reset animation ends and the owner is not in scale mode, starts the owner's scale-down
 * animation. In scale mode the end event does nothing.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {
	final HdSwipeRefreshLayout owner;
	ResetAnimationListener(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!owner.scale) {
			owner.startScaleDownAnimation(null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
