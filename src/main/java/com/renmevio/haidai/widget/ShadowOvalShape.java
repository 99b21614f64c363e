/*
 * Draws a circle with a soft shadow for the pre-Lollipop path. A radial gradient circle fading to
 * transparent goes down first, then the filled circle goes on top, both centered in the owning
 * view.
 */
package com.renmevio.haidai.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

class ShadowOvalShape extends OvalShape {
	final ShadowImageView owner;
	private RadialGradient gradient;
	private Paint shadowPaint = new Paint();
	private int radius;
	private int size;

	public ShadowOvalShape(ShadowImageView owner, int radius, int size) {
		super();
		this.owner = owner;
		this.radius = radius;
		this.size = size;
		// Centered at half the diameter, with the shadow radius as its reach; built once at
		// construction.
		gradient = new RadialGradient(size / 2, size / 2, radius, new int[] {
				0x3D000000, Color.TRANSPARENT }, null, Shader.TileMode.CLAMP);
		shadowPaint.setShader(gradient);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		int viewWidth = owner.getWidth();
		int viewHeight = owner.getHeight();
		// The shadow circle is drawn before the fill so the fill covers its middle; e.g. size 80
		// and radius 7 give radii 47 and 40.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2,
				size / 2 + radius, shadowPaint);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2,
				size / 2, paint);
	}
}
