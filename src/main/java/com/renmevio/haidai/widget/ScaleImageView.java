package com.renmevio.haidai.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width in the drawable's aspect ratio; square while it has
 * no drawable.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Drawable drawable = getDrawable();
		int height = width;
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// For example, width 300 with a 400x200 drawable gives 150. The integer division
			// rounds down, and the height spec is not consulted.
			height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		}
		setMeasuredDimension(width, height);
	}
}
