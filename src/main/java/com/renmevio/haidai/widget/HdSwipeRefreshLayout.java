/*
 * Hosts one content child plus the spinner circle it creates itself, and turns a downward pull at
 * the child's top into a refresh. onInterceptTouchEvent claims the gesture once it passes the
 * touch slop while the child cannot scroll up. onTouchEvent then moves the circle with damped
 * tension. On release past totalDragDistance it calls setRefreshing(true, true); otherwise it
 * animates the circle back. The animation classes it builds call back into the package-visible
 * fields and methods, such as from, startingScale, setTargetOffsetTopAndBottom and
 * resetPositionAnimation. refreshListener is attached to the move and hide animations.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Copy of the support library's swipe-to-refresh layout: pulling the single child down past the
 * trigger distance drops a spinner circle and calls the listener's onRefresh. The spinner cycles
 * through the color scheme.
 */
public class HdSwipeRefreshLayout extends ViewGroup {
	/**
	 * Full opacity for the circle's drawables. STARTING_PROGRESS_ALPHA, 76, is about 30 percent of
	 * it and is used while the pull is short of the trigger.
	 */
	static final int MAX_ALPHA = 255;
	private static final int STARTING_PROGRESS_ALPHA = 76;
	/**
	 * The diameter is in dp and is converted with the screen density in the constructor, so at
	 * density 2 the circle is 80 px.
	 */
	private static final int CIRCLE_DIAMETER = 40;
	/**
	 * Finger movement counts half: a 200 px drag is a 100 px overscroll.
	 */
	private static final float DRAG_RATE = .5f;
	private static final int SCALE_DOWN_DURATION = 150;
	private static final int ALPHA_ANIMATION_DURATION = 300;
	private static final int ANIMATE_DURATION = 200;
	private static final int INVALID_POINTER = -1;

	ImageView circleView;
	AnimationDrawable progress;
	OnRefreshListener listener;
	/**
	 * The circle's top offset that the move and reset animations start from; it is set just before
	 * each one starts.
	 */
	int from;
	/**
	 * Scaling mode (the circle grows while pulled); off unless set.
	 */
	boolean scale;
	float startingScale;
	/**
	 * The circle's rest position for its top. Once measured it is -circleSize, so the circle sits
	 * just above the view.
	 */
	int originalOffsetTop;
	/**
	 * The circle's last known top, refreshed after every offset change and used by onLayout to
	 * place it.
	 */
	int currentTargetOffsetTop;
	/**
	 * 64 dp, set in the constructor: how far below the start the circle rests while refreshing.
	 * totalDragDistance gets the same value as the overscroll that triggers a refresh.
	 */
	float spinnerFinalOffset;
	boolean usingCustomStart;
	boolean refreshing;
	/**
	 * True only for a refresh the user pulled, so a refresh started in code stays silent.
	 */
	boolean notifyListener;

	/**
	 * The first child that is not the circle, found lazily by ensureTarget.
	 */
	private View target;
	private final int touchSlop;
	private final int circleSize;
	private final float totalDragDistance;
	private final int mediumAnimationDuration;
	private boolean originalOffsetCalculated;
	private float initialMotionY;
	private boolean beingDragged;
	/**
	 * Only the pointer that went down is tracked. Its index is looked up on each event with
	 * findPointerIndex.
	 */
	private int activePointerId = INVALID_POINTER;
	private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2f);
	private Animation alphaStartAnimation;
	private Animation alphaMaxAnimation;
	private final Animation.AnimationListener refreshListener = new SpinnerAnimationListener(this);
	private final Animation animateToCorrectPosition = new MoveToTargetAnimation(this);
	private final Animation animateToStartPosition = new ResetPositionAnimation(this);

	public HdSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		float density = getResources().getDisplayMetrics().density;
		circleSize = (int) (CIRCLE_DIAMETER * density);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(0xFFFAFAFA);
		circleView = new ImageView(context);
		circleView.setBackgroundDrawable(circle);
		// A quarter-size padding on each side leaves the spinner dot half the circle's width.
		circleView.setPadding(circleSize / 4, circleSize / 4, circleSize / 4, circleSize / 4);
		circleView.setVisibility(View.GONE);
		// Must come after circleView exists, since it sets the image on it; this gives progress a
		// one-color default.
		setColorSchemeResources(android.R.color.black);
		addView(circleView);
		// Without this, getChildDrawingOrder is not consulted.
		setChildrenDrawingOrderEnabled(true);
		spinnerFinalOffset = 64 * density;
		totalDragDistance = spinnerFinalOffset;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * One spinner frame per color, 300 ms each.
	 */
	public void setColorSchemeResources(int... colorResIds) {
		// Each call replaces the whole drawable; with no ids it has no frames.
		progress = new AnimationDrawable();
		for (int colorResId : colorResIds) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(getResources().getColor(colorResId));
			progress.addFrame(dot, 300);
		}
		circleView.setImageDrawable(progress);
	}

	public void setRefreshing(boolean refreshing) {
		// Starting from code jumps the circle straight to its refresh spot and plays
		// ProgressAnimation with notifyListener false. Every other call goes through the
		// two-argument form, which hides the circle on false and does nothing when the state is
		// unchanged.
		if (refreshing && !this.refreshing) {
			this.refreshing = true;
			// With the default start, the end is spinnerFinalOffset below originalOffsetTop: at
			// density 2 that is 128 + (-80) = 48 px.
			int endTarget = usingCustomStart ? (int) spinnerFinalOffset : (int) (spinnerFinalOffset + originalOffsetTop);
			setTargetOffsetTopAndBottom(endTarget - currentTargetOffsetTop, true);
			notifyListener = false;
			circleView.setVisibility(View.VISIBLE);
			progress.setAlpha(MAX_ALPHA);
			animateCircle(new ProgressAnimation(this), mediumAnimationDuration, refreshListener);
		} else {
			setRefreshing(refreshing, false);
		}
	}

	private void setRefreshing(boolean refreshing, boolean notify) {
		// Only a real change acts, so repeated calls do not restart animations.
		if (this.refreshing != refreshing) {
			notifyListener = notify;
			ensureTarget();
			this.refreshing = refreshing;
			if (refreshing) {
				// The move animation starts from wherever the drag left the circle.
				from = currentTargetOffsetTop;
				animateToCorrectPosition.setInterpolator(decelerateInterpolator);
				animateCircle(animateToCorrectPosition, ANIMATE_DURATION, refreshListener);
			} else {
				startScaleDownAnimation(refreshListener);
			}
		}
	}

	private void animateCircle(Animation animation, int duration, Animation.AnimationListener animationListener) {
		// reset lets the same Animation instance be replayed, and clearAnimation stops whatever
		// the circle was running.
		animation.reset();
		animation.setDuration(duration);
		animation.setAnimationListener(animationListener);
		circleView.clearAnimation();
		circleView.startAnimation(animation);
	}

	void startScaleDownAnimation(Animation.AnimationListener animationListener) {
		animateCircle(new HideProgressAnimation(this), SCALE_DOWN_DURATION, animationListener);
	}

	private Animation startAlphaAnimation(int startingAlpha, int endingAlpha) {
		Animation alpha = new ColorAlphaAnimation(this, startingAlpha, endingAlpha);
		animateCircle(alpha, ALPHA_ANIMATION_DURATION, null);
		return alpha;
	}

	void setAnimationProgress(float progress) {
		circleView.setScaleX(progress);
		circleView.setScaleY(progress);
	}

	void setColorViewAlpha(int targetAlpha) {
		circleView.getBackground().setAlpha(targetAlpha);
		progress.setAlpha(targetAlpha);
	}

	void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
		// bringToFront moves the circle to the end of the child list each time it moves.
		circleView.bringToFront();
		circleView.offsetTopAndBottom(offset);
		// getTop already includes the offset just applied.
		currentTargetOffsetTop = circleView.getTop();
		if (requiresUpdate) {
			invalidate();
		}
	}

	/**
	 * Moves the circle from the from offset back toward its start as time runs from 0 to 1.
	 */
	void resetPositionAnimation(float interpolatedTime) {
		// The move is linear between from and originalOffsetTop: from 48 to -80 at time 0.5 gives
		// 48 + (int) -64 = -16.
		int targetTop = from + (int) ((originalOffsetTop - from) * interpolatedTime);
		setTargetOffsetTopAndBottom(targetTop - circleView.getTop(), false);
	}

	private void ensureTarget() {
		// The loop stops at the first child other than the circle, and the target is kept once
		// found.
		for (int i = 0; target == null && i < getChildCount(); i++) {
			if (getChildAt(i) != circleView) {
				target = getChildAt(i);
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The circle draws last, above the list.
		int circleIndex = indexOfChild(circleView);
		// With three children and the circle at index 0, draw positions 0, 1 and 2 map to children
		// 1, 2 and 0.
		if (i == childCount - 1) {
			return circleIndex;
		}
		return i >= circleIndex ? i + 1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (target == null) {
			return;
		}
		// The child fills the padded area exactly, and the circle is always circleSize square.
		target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		circleView.measure(MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY));
		// This runs only once; a custom start keeps its own offset.
		if (!usingCustomStart && !originalOffsetCalculated) {
			// The circle starts hidden just above the top edge.
			originalOffsetCalculated = true;
			currentTargetOffsetTop = originalOffsetTop = -circleSize;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ensureTarget();
		if (target == null) {
			return;
		}
		int width = getMeasuredWidth();
		target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
		// The circle is centered horizontally, with its top at the current offset.
		circleView.layout(width / 2 - circleSize / 2, currentTargetOffsetTop, width / 2 + circleSize / 2,
				currentTargetOffsetTop + circleSize);
	}

	private boolean isAnimationRunning(Animation animation) {
		return animation != null && animation.hasStarted() && !animation.hasEnded();
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Ignored, so a scrolling list cannot keep the pull from being seen.
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		// No pull is taken while disabled, while the child can still scroll up, or during a
		// refresh.
		if (!isEnabled() || target.canScrollVertically(-1) || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch first puts the circle back at its start.
				setTargetOffsetTopAndBottom(originalOffsetTop - circleView.getTop(), true);
				activePointerId = ev.getPointerId(0);
				beingDragged = false;
				initialMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					return false;
				}
				// The pull starts once the finger has moved more than the touch slop downward.
				if (ev.getY(index) - initialMotionY > touchSlop && !beingDragged) {
					beingDragged = true;
					progress.setAlpha(STARTING_PROGRESS_ALPHA);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				activePointerId = INVALID_POINTER;
				break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || target.canScrollVertically(-1)) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					return false;
				}
				// initialMotionY was set by the ACTION_DOWN in onInterceptTouchEvent.
				float overscrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
				if (beingDragged) {
					if (overscrollTop < 0) {
						return false;
					}
					// Past the trigger distance the circle follows with growing tension.
					float dragPercent = Math.min(1f, overscrollTop / totalDragDistance);
					float extraOS = overscrollTop - totalDragDistance;
					float slingshotDist = usingCustomStart ? spinnerFinalOffset - originalOffsetTop : spinnerFinalOffset;
					// Example at density 2 with the default start, where slingshotDist and
					// totalDragDistance are both 128: overscroll 192 gives dragPercent 1, extraOS
					// 64, tensionSlingshotPercent 0.5 and tensionPercent (0.125 - 0.015625) * 2 =
					// 0.21875. So targetY = -80 + (int)(128 + 56) = 104.
					float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
					// extraOS is capped at twice slingshotDist, so the percent tops out at 2 and
					// tensionPercent at 0.5. The circle therefore never travels more than twice
					// slingshotDist below its start.
					float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow(tensionSlingshotPercent / 4, 2)) * 2f;
					int targetY = originalOffsetTop + (int) (slingshotDist * dragPercent + slingshotDist * tensionPercent * 2);
					circleView.setVisibility(View.VISIBLE);
					if (!scale) {
						setAnimationProgress(1f);
					}
					if (overscrollTop < totalDragDistance) {
						if (scale) {
							setAnimationProgress(overscrollTop / totalDragDistance);
						}
						// Below the trigger the spinner fades to the dim alpha, and past it to
						// full. Each fade starts only if one of the same kind is not already
						// running.
						if (progress.getAlpha() > STARTING_PROGRESS_ALPHA && !isAnimationRunning(alphaStartAnimation)) {
							alphaStartAnimation = startAlphaAnimation(progress.getAlpha(), STARTING_PROGRESS_ALPHA);
						}
					} else if (progress.getAlpha() < MAX_ALPHA && !isAnimationRunning(alphaMaxAnimation)) {
						alphaMaxAnimation = startAlphaAnimation(progress.getAlpha(), MAX_ALPHA);
					}
					setTargetOffsetTopAndBottom(targetY - currentTargetOffsetTop, true);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					return false;
				}
				float overscrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
				beingDragged = false;
				activePointerId = INVALID_POINTER;
				// The check is strict: releasing exactly at totalDragDistance does not refresh.
				if (overscrollTop > totalDragDistance) {
					setRefreshing(true, true);
				} else {
					// Released short of the trigger: the circle goes back up.
					refreshing = false;
					from = currentTargetOffsetTop;
					if (scale) {
						startingScale = circleView.getScaleX();
						animateCircle(new CollapseAnimation(this), SCALE_DOWN_DURATION, null);
					} else {
						animateToStartPosition.setInterpolator(decelerateInterpolator);
						animateCircle(animateToStartPosition, ANIMATE_DURATION, new ResetAnimationListener(this));
					}
				}
				return false;
			}
		}
		return true;
	}
}
