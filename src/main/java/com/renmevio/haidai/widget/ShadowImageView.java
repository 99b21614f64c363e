/*
 * Circular image view filled with one color and drawn with a drop shadow. On Lollipop and later it
 * uses a plain oval with platform elevation. Earlier versions draw the shadow themselves through
 * ShadowOvalShape, a software layer and padding, and onMeasure then grows the view by the shadow
 * radius on each side. Animation start and end events are also passed to an optional listener.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShadowImageView extends ImageView {
	private Animation.AnimationListener animationListener;
	private int shadowRadius;

	public ShadowImageView(Context context, int color, float radius) {
		super(context);
		float density = getContext().getResources().getDisplayMetrics().density;
		// Diameter in pixels; e.g. radius 20 on a density-2 screen gives 80.
		int size = (int) (radius * density * 2f);
		int shadowYOffset = (int) (1.75f * density);
		int shadowXOffset = (int) (0f * density);
		// e.g. density 2 gives a shadowRadius of 7 and a y offset of 3 after truncation.
		shadowRadius = (int) (3.5f * density);

		ShapeDrawable circle;
		if (supportsNativeShadow()) {
			circle = new ShapeDrawable(new OvalShape());
			setElevation(4.0f * density);
		} else {
			ShadowOvalShape oval = new ShadowOvalShape(this, shadowRadius, size);
			circle = new ShapeDrawable(oval);
			// A paint shadow layer on a shape is drawn only with software rendering, so the view
			// uses a software layer on this path.
			ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, circle.getPaint());
			circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, KEY_SHADOW_COLOR);
			// Padding by the shadow radius keeps the content clear of the shadow ring drawn around
			// the circle.
			int padding = shadowRadius;
			setPadding(padding, padding, padding, padding);
		}
		circle.getPaint().setColor(color);
		// The ShapeDrawable becomes the background; setBackgroundColor later recolors its paint.
		setBackgroundDrawable(circle);
	}

	private boolean supportsNativeShadow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		animationListener = listener;
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// Runs after the superclass has handled the end and passes the view's current animation.
		if (animationListener != null)
			animationListener.onAnimationEnd(getAnimation());

	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		// Forwarded only when a listener is set, with the view's current animation.
		if (animationListener != null)
			animationListener.onAnimationStart(getAnimation());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only on the pre-Lollipop path; e.g. a measured 80 with shadowRadius 7 becomes 94.
		if (!supportsNativeShadow())
		setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
				getMeasuredHeight() + shadowRadius * 2);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Takes a color resource id, not a color value, and recolors the shape's paint instead of
		// replacing the background. It does nothing when the background is not a ShapeDrawable.
		if (getBackground() instanceof ShapeDrawable) {
			final Resources res = getResources();
			((ShapeDrawable) getBackground()).getPaint().setColor(
					res.getColor(color));
		}
	}
	
	/**
	 * Shadow-layer color used only on the pre-Lollipop path.
	 */
	private static final int KEY_SHADOW_COLOR = 0x1E000000;
}
