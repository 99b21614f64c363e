/*
 * Drives the owner's animation progress down linearly from 1 to 0, the reverse of
 * ProgressAnimation.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class HideProgressAnimation extends Animation {
	final HdSwipeRefreshLayout owner;
	HideProgressAnimation(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// e.g. time 0.25 passes 0.75.
		owner.setAnimationProgress(1 - interpolatedTime);
	}
}
