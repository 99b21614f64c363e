/*
 * Posted after a finger lifts. When the layout's target is not both enabled and clickable, it
 * clicks the target if isTouchInside accepts the lift point.
 */
package com.bramelio.plugin.view;

import android.view.MotionEvent;

/**
 * 手指抬起后延迟检查，必要时对目标视图补发点击
 */
final class ClickCheckTask implements Runnable {
	final RippleLayout layout;
	/**
	 * Set by RippleLayout on each ACTION_UP just before the task is posted.
	 */
	public MotionEvent event;

	ClickCheckTask(RippleLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (layout.target.isEnabled() && layout.target.isClickable()) {
			return;
		}
		if (RippleLayout.isTouchInside(layout.target, (int) event.getRawX(), (int) event.getRawY())) {
			layout.target.performClick();
		}
	}
}
