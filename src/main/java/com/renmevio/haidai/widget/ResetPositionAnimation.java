/*
 * Forwards each frame's interpolated time to the owner's position reset. Unlike CollapseAnimation,
 * it leaves the scale untouched.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ResetPositionAnimation extends Animation {
	final HdSwipeRefreshLayout owner;
	ResetPositionAnimation(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		owner.resetPositionAnimation(interpolatedTime);
	}
}
