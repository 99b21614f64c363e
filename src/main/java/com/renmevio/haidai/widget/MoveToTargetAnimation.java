/*
 * Moves the owner's spinner circle from its recorded start top to its resting offset,
 * interpolating one frame at a time.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MoveToTargetAnimation extends Animation {
	final HdSwipeRefreshLayout owner;
	MoveToTargetAnimation(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}
	
	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		int targetTop;
		// Without a custom start, the resting top is the final offset minus the size of the
		// original top; e.g. final 64 with original -40 gives 24.
		if (!owner.usingCustomStart) {
			targetTop = (int) (owner.spinnerFinalOffset - Math.abs(owner.originalOffsetTop));
		} else {
			targetTop = (int) owner.spinnerFinalOffset;
		}
		// The circle's current top is subtracted, so the value passed is the remaining shift from
		// where the circle is now. e.g. from -40, target 24 and time 0.5 give -8, and a current
		// top of -10 yields 2.
		int offset = (int) ((targetTop - owner.from) * interpolatedTime) + owner.from - owner.circleView.getTop();
		owner.setTargetOffsetTopAndBottom(offset, false);
	}
}
