/*
 * A TextView that paints its text through a horizontal two-colour shader. setGradientColors draws
 * startColor up to the fraction point of the view width and endColor after it, with a hard edge.
 * The width comes from the last onSizeChanged, so colours set before the first layout use width
 * zero.
 */
package com.zenvabex.chameleonpagertabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * 渐变色的TextView
 * 
 */
public class GradientTextView extends TextView {

	private LinearGradient gradient;
	private int gradientWidth = 0;

	public GradientTextView(Context context) {
		super(context);
	}

	/**
	 *
	 * @param startColor
	 *            文字左边的颜色
	 * @param endColor
	 *            文字右边的颜色
	 * @param point
	 *            颜色变色的点
	 */
	public void setGradientColors(int startColor, int endColor, float point) {
		// The stops 0, point, point make a sharp switch rather than a blend. For example, point
		// 0.4 on a 200px view shows startColor up to x=80.
		gradient = new LinearGradient(0, 0, gradientWidth, 0, new int[]{
				startColor, startColor, endColor
	}, new float[]{
                0, point, point
        }, Shader.TileMode.CLAMP);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While gradient is still null, this clears the shader, so the plain text colour is drawn.
		getPaint().setShader(gradient);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.gradientWidth = w;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
}
