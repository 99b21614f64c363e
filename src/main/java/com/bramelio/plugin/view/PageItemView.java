/*
 * Card view for one cached page, with its thumbnail above its title inside a RippleLayout that
 * carries the shadowBackground drawable. The thumbnail and title are copied from the Page at
 * construction, and getPage returns that Page to callers such as a click handler. The card is its
 * own touch listener and is clickable, so it can become the ripple target and its clicks go
 * through RippleLayout's delayed performClick.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.cache.Page;
import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.DrawableResources;
import com.bramelio.plugin.utils.ButtonStyler;
import com.bramelio.plugin.utils.PluginTools;

/**
 * 页面项显示
 */
public final class PageItemView extends RippleLayout implements View.OnTouchListener {
	private Context context = null;
	private Bitmap thumbnail = null;
	private String title = null;
	private Page page = null;

	/**
	 * The page must be non-null, since its getters are called immediately.
	 */
	public PageItemView(final Context context, final Page page) {
		super(context);
		this.context = context;
		this.thumbnail = page.getThumbnail();
		this.title = page.getTitle();
		this.page = page;

		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		// isTouchInside accepts only clickable views, so this lets the card itself become the
		// ripple target.
		setClickable(true);
		setPadding(PluginTools.dpToPx(12), PluginTools.dpToPx(12), PluginTools.dpToPx(12), PluginTools.dpToPx(12));
		ButtonStyler.setBackground(this, DrawableResources.shadowBackground);
		// The card is registered as its own listener, so onTouch receives this card as its view.
		setOnTouchListener(this);

		final ImageView image = new ImageView(this.context);
		image.setImageBitmap(this.thumbnail);
		// Kept non-clickable so isTouchInside skips the image and the touch search does not pick
		// it as the target.
		image.setClickable(false);
		image.setScaleType(ScaleType.CENTER);
		// Height 0 with weights 3 and 2 gives the image three fifths of the card's height and the
		// title two fifths.
		final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3);

		final TextView textTitle = new TextView(this.context);
		textTitle.setText(this.title);
		textTitle.setTextColor(Colors.darkSlateColor);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setClickable(false);
		final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2);

		addView(image, imageParams);
		addView(textTitle, titleParams);
	}

	public final Page getPage() {
		return this.page;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// DOWN and MOVE set the lightBgColor text and UP and CANCEL restore darkSlateColor, but
		// only when the touched view is a TextView.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			if (view instanceof TextView) {
				((TextView) view).setTextColor(Colors.lightBgColor);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (view instanceof TextView) {
				((TextView) view).setTextColor(Colors.darkSlateColor);
			}
			break;
		}
		// Returning false lets normal touch and click handling continue.
		return false;
	}

	/**
	 * Delegates to RippleLayout, which runs the real click one frame delay later.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
