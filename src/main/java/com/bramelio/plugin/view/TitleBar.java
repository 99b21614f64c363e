/*
 * Title row built as a RelativeLayout: the text sits 24 dp in from the left, and a 24 dp strip on
 * the left is aligned to the text's top and bottom. The strip centers a 5 dp wide image filled
 * with Colors.blueColor, so the bar follows the text's height.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.utils.PluginTools;

/**
 * 标题栏
 */
public final class TitleBar extends RelativeLayout {
	private Context context = null;
	private String text = null;

	public TitleBar(final Context c, final String text) {
		super(c);
		this.text = text;
		this.context = c;
		setGravity(Gravity.CENTER_VERTICAL);
		final TextView textView = new TextView(this.context);
		// A fixed id lets the strip's ALIGN_TOP and ALIGN_BOTTOM rules refer to this text view.
		textView.setId(54);
		textView.setText(this.text);
		textView.setTextColor(Colors.darkSlateColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left margin equals the strip width, so the text begins right after the strip.
		titleParams.setMargins(PluginTools.dpToPx(24), 0, 0, 0);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		final LinearLayout blueBarStrip = new LinearLayout(this.context);
		blueBarStrip.setGravity(Gravity.CENTER);
		blueBarStrip.setBackgroundColor(Colors.lightBgColor);
		final RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(
				PluginTools.dpToPx(24), LayoutParams.MATCH_PARENT);
		stripParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		stripParams.addRule(RelativeLayout.ALIGN_BOTTOM, textView.getId());
		stripParams.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
		final ImageView blueBar = new ImageView(this.context);
		blueBar.setImageDrawable(new ColorDrawable(
				Colors.blueColor));
		// 4 dp of padding at top and bottom makes the colored bar shorter than the text by 8 dp.
		blueBar.setPadding(0, PluginTools.dpToPx(4), 0, PluginTools.dpToPx(4));
		blueBarStrip.addView(blueBar, new LinearLayout.LayoutParams(PluginTools.dpToPx(5), LayoutParams.MATCH_PARENT));

		addView(textView, titleParams);
		addView(blueBarStrip, stripParams);
	}
}
