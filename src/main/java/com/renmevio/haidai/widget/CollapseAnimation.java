/*
 * Animates the owner's spinner shrinking from its starting scale to zero while moving it back
 * toward its start position in the same frame.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
	final HdSwipeRefreshLayout owner;
	CollapseAnimation(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear from startingScale at time 0 down to 0 at time 1; e.g. startingScale 0.8 at time
		// 0.5 gives 0.4.
		final float targetScale = (owner.startingScale + (-owner.startingScale * interpolatedTime));
		owner.setAnimationProgress(targetScale);
		owner.resetPositionAnimation(interpolatedTime);
	}
}
