/*
 * ImageView preset with Colors.grayColor as background, so empty or transparent image areas show
 * that color.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.widget.ImageView;

import com.bramelio.plugin.resources.Colors;

/**
 * 灰色背景的图片视图
 */
public final class TintedImageView extends ImageView {
	public TintedImageView(final Context context) {
		super(context);
		setBackgroundColor(Colors.grayColor);
	}
}
