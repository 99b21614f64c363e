/*
 * Fades the alpha of the owner's progress drawable linearly between two values fixed at
 * construction.
 */
package com.renmevio.haidai.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ColorAlphaAnimation extends Animation {
    final HdSwipeRefreshLayout owner;
	final int startAlpha;
	final int endAlpha;
	ColorAlphaAnimation(HdSwipeRefreshLayout swipeRefreshLayout, int startAlpha, int endAlpha)
	{
		owner = swipeRefreshLayout;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// The cast truncates toward zero; e.g. from 76 to 255 at time 0.5 gives 76 + 179 * 0.5 =
		// 165.5, which is set as 165.
		int alpha = (int)(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
		owner.progress.setAlpha(alpha);
	}
}
