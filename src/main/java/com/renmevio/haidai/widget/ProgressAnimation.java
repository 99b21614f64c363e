/*
 * Drives the owner's animation progress up linearly from 0 to 1 by passing the interpolated time
 * straight through.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressAnimation extends Animation {
	final HdSwipeRefreshLayout owner;
	ProgressAnimation(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		owner.setAnimationProgress(interpolatedTime);
	}
}
