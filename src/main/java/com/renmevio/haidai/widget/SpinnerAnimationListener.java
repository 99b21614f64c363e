/*
 * Finishes the owner's spinner animation. When refreshing, it shows the progress at full alpha,
 * starts it, and calls the refresh listener if notification is on. Otherwise it stops and hides
 * the circle, restores full alpha, and returns the circle to its start either by resetting scale
 * progress or by shifting its offset. Both branches then record the circle's resulting top.
 */
package com.renmevio.haidai.widget;

import android.view.View;
import android.view.animation.Animation;

class SpinnerAnimationListener implements Animation.AnimationListener {
	final HdSwipeRefreshLayout owner;
	SpinnerAnimationListener(HdSwipeRefreshLayout swipeRefreshLayout)
	{
		owner = swipeRefreshLayout;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.refreshing) {
			owner.progress.setAlpha(HdSwipeRefreshLayout.MAX_ALPHA);
			owner.progress.start();
			// notifyListener gates only the callback, so a refresh started without notification
			// still spins.
			if (owner.notifyListener && owner.listener != null) {
				owner.listener.onRefresh();
			}
		} else {
			owner.progress.stop();
			owner.circleView.setVisibility(View.GONE);
			owner.setColorViewAlpha(HdSwipeRefreshLayout.MAX_ALPHA);
			// Return the circle to its start position
			if (owner.scale) {
				owner.setAnimationProgress(0 /* progress */);
			} else {
				// Shifts by the difference so the circle lands on its original top; e.g. original
				// -40 and current 24 give a shift of -64.
				owner.setTargetOffsetTopAndBottom(owner.originalOffsetTop - owner.currentTargetOffsetTop, true /* requires update */);
			}
		}
		// Recorded after both branches, so later offset math starts from where the circle actually
		// is.
		owner.currentTargetOffsetTop = owner.circleView.getTop();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
