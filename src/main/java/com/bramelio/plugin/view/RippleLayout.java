/*
 * LinearLayout that draws an expanding circle in Colors.blueColor from the touch point, clipped to
 * the pressed child, and defers clicks. On ACTION_DOWN, dispatchTouchEvent picks the first
 * touchable view under the finger as target and resets the ripple. dispatchDraw then grows the
 * radius each frame and reschedules itself until the circle passes maxRadius and the finger is up.
 * ACTION_UP posts a ClickCheckTask, and this layout's own performClick runs the real click later
 * through run. layoutLocation, refreshed in onLayout, maps screen positions into layout
 * coordinates.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.utils.PluginTools;

/**
 * 具有水波纹效果的视图组
 */
public class RippleLayout extends LinearLayout implements Runnable {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Last view chosen on ACTION_DOWN. It stays set after the ripple ends and is read by
	 * ClickCheckTask.
	 */
	View target;
	private Context context;
	/**
	 * Screen position of this layout, used to turn the target's screen position into local
	 * coordinates.
	 */
	private int[] layoutLocation = new int[2];
	/**
	 * Milliseconds between ripple frames, and also the delay before the click check and the
	 * deferred click.
	 */
	private int frameDelay = 20;
	/**
	 * pressed tracks the finger; animating stays true until a frame after release that finds the
	 * circle already past maxRadius.
	 */
	private boolean pressed;
	private boolean animating;
	private int maxRadius;
	private int rippleStep;
	private int minSize;
	private int maxSize;
	private float touchX;
	private float touchY;
	private int targetWidth;
	private int targetHeight;
	private int radius = 0;
	/**
	 * Reused for every lift; its event field is replaced on each ACTION_UP.
	 */
	private ClickCheckTask clickTask = new ClickCheckTask(this);

	/**
	 * Compares raw screen coordinates with the view's on-screen bounds, edges included, and
	 * rejects any view that is not clickable.
	 */
	public static boolean isTouchInside(View view, int rawX, int rawY) {
		final int viewLocation[] = new int[2];
		view.getLocationOnScreen(viewLocation);
		final int top = viewLocation[1];
		final int left = viewLocation[0];
		final int right = left + view.getMeasuredWidth();
		final int bottom = top + view.getMeasuredHeight();

		final boolean  clickableCheck = view.isClickable();
		final boolean xyCheck = rawY >= top && rawY <= bottom && rawX >= left
				&& rawX <= right;

		return clickableCheck && xyCheck;
	}

	public RippleLayout(Context context) {
		super(context);
		this.context = context;
		// Clears the ViewGroup default that skips its own drawing.
		setWillNotDraw(false);
		this.paint.setColor(Colors.blueColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (target != null && animating && targetWidth > 0) {
			// Slow growth until the radius passes half the short side, then four times the step.
			// For a 160 by 80 target, step 10 gives 10, 20, 30, 40, 50, then 90, 130.
			if (radius > minSize / 2) {
				radius += rippleStep * 4;
			} else {
				radius += rippleStep;
			}
			final int targetLocation[] = new int[2];

			getLocationOnScreen(layoutLocation);
			target.getLocationOnScreen(targetLocation);

			// Target bounds in this layout's coordinates, moved in 4 dp at the top and 8 dp at the
			// left, with width and height cut by 15 dp.
			final int top = targetLocation[1] - layoutLocation[1]+PluginTools.dpToPx(4);
			final int left = targetLocation[0] - layoutLocation[0]+PluginTools.dpToPx(8);
			final int right = left + target.getMeasuredWidth()-PluginTools.dpToPx(15);
			final int bottom = top + target.getMeasuredHeight()-PluginTools.dpToPx(15);

			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			// touchX and touchY come from getX and getY on this layout, so the centre is already
			// in local coordinates.
			canvas.drawCircle(touchX, touchY, radius, paint);
			canvas.restore();

			// Redraws the clip area each frame until the radius passes maxRadius. If the finger is
			// still down, no frame is scheduled. The full circle stays until UP or CANCEL
			// invalidates, and that frame clears animating so the next draw drops the circle.
			if (radius <= maxRadius) {
				this.postInvalidateDelayed(frameDelay, left, top, right, bottom);
			} else {
				if (!pressed) {
					animating = false;
					postInvalidateDelayed(frameDelay, left, top, right, bottom);
				}
			}
			// Children are drawn after the circle, so they appear above the ripple.
			super.dispatchDraw(canvas);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View touchTarget = null;
			// The first touchable in getTouchables order whose screen bounds contain the point
			// wins.
			for (View child : getTouchables()) {
				if (isTouchInside(child, x, y)) {
					touchTarget = child;
					break;
				}
			}
			// With no enabled hit, the previous ripple state is left as it was.
			if (touchTarget != null && touchTarget.isEnabled()) {
				target = touchTarget;
				touchX = event.getX();
				touchY = event.getY();
				targetWidth = touchTarget.getMeasuredWidth();
				targetHeight = touchTarget.getMeasuredHeight();
				minSize = Math.min(targetWidth, targetHeight);
				maxSize = Math.max(targetWidth, targetHeight);
				radius = 0;
				// The step is an eighth of the short side; a short side of 80 px gives 10 px per
				// frame.
				rippleStep = minSize / 8;
				pressed = true;
				animating = true;

				final int targetLocation[] = new int[2];
				touchTarget.getLocationOnScreen(targetLocation);
				// Offsets use layoutLocation from the last layout or draw. maxRadius is the larger
				// horizontal distance from the touch to either target edge: width 200 with the
				// touch 50 px in gives 150.
				final int relativeX = targetLocation[0] - layoutLocation[0];
				final int relativeTouchX = (int) touchX - relativeX;
				maxRadius = Math.max(relativeTouchX, targetWidth
						- relativeTouchX);
				postInvalidateDelayed(frameDelay);
			}
			break;
		// Releases the press and schedules a frame so the ripple can finish.
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			postInvalidateDelayed(frameDelay);
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			postInvalidateDelayed(frameDelay);
			// The task reads this event's raw coordinates one frame delay later.
			clickTask.event = event;
			postDelayed(clickTask, frameDelay);
		}
		// Always forwards the event, so children still receive every touch.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshes the screen position after each layout so ACTION_DOWN computes offsets from the
		// current spot.
		getLocationOnScreen(layoutLocation);
	}

	@Override
	public boolean performClick() {
		// The click listener runs frameDelay ms later via run, while this call returns false at
		// once.
		postDelayed(this, frameDelay);
		return false;
	}

	@Override
	public void run() {
		// Calls View's performClick directly, skipping this class's deferring override.
		super.performClick();
	}
}
