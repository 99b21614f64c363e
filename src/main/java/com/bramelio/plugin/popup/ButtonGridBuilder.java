/*
 * Builds popup content for ViewFactory.create: a ScrollView holding a vertical stack of rows, each
 * a horizontal LinearLayout of up to two text buttons. The labels come from the items list. Each
 * real button carries its list index as a tag and shares the one click listener. Each also gets a
 * ButtonTouchListener that swaps between the normal and pressed drawables made in the constructor,
 * read through the package-private fields. setItems swaps the labels used by the next create call.
 */
package com.bramelio.plugin.popup;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bramelio.plugin.popup.api.ViewFactory;
import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.DrawableResources;
import com.bramelio.plugin.utils.ButtonStyler;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;

/**
 * 格子按钮
 */
public final class ButtonGridBuilder implements ViewFactory {
	/**
	 * Each element is cast to CharSequence when its button is made, so every element must be one.
	 */
	private ArrayList items = null;
	/**
	 * Buttons per row, held as a double so division keeps fractions. Rows use a weight sum of 2
	 * and the filler test uses % 2, which agree only with this value.
	 */
	private double columns = 2;
	private Activity activity = null;
	/**
	 * Overwritten by every button created, including the filler, so after create it refers to the
	 * last one added.
	 */
	private Button lastButton = null;
	private OnClickListener clickListener = null;
	/**
	 * One drawable instance is shared by every grid button and read by ButtonTouchListener on each
	 * touch.
	 */
	GradientDrawable normalBackground = null;
	GradientDrawable pressedBackground = null;

	public ButtonGridBuilder(Activity activity, ArrayList items,
			OnClickListener clickListener) {
		this.items = items;
		this.activity = activity;
		this.clickListener = clickListener;
		// Normal state uses a Colors.blueColor border with a lightBgColor fill; the pressed state
		// swaps the two colors.
		normalBackground = PluginTools.createBorderDrawable(2, Colors.blueColor);
		normalBackground.setColor(Colors.lightBgColor);
		pressedBackground = PluginTools.createBorderDrawable(2, Colors.lightBgColor);
		pressedBackground.setColor(Colors.blueColor);
	}

	@Override
	public final ViewGroup create() {
		final int itemCount = items.size();
		// Division by a double keeps the remainder: 5 items / 2.0 = 2.5, and ceil gives 3 rows; 0
		// items gives 0 rows and an empty container.
		final float rows = (float) Math.ceil(itemCount / columns);

		final ScrollView scroll = new ScrollView(this.activity);
		scroll.setId(55);
		scroll.setBackgroundColor(Colors.lightBgColor);
		ButtonStyler.setBackground(scroll, DrawableResources.shadowWindow);
		// Stretches the content to at least the viewport height so the weighted rows can share any
		// spare height.
		scroll.setFillViewport(true);
		scroll.setPadding(PluginTools.dpToPx(10), 0, PluginTools.dpToPx(10), PluginTools.dpToPx(10));
		scroll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		final LinearLayout layoutMain = new LinearLayout(this.activity);
		layoutMain.setGravity(Gravity.TOP);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setBackgroundColor(Colors.lightBgColor);
		// One weight unit per row matches each row's weight of 1, so rows split the height
		// equally.
		layoutMain.setWeightSum(rows);
		layoutMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		for (int i = 0; i < rows; i++) {
			final LinearLayout rowLayout = new LinearLayout(this.activity);
			rowLayout.setGravity(Gravity.TOP);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setWeightSum(2);
			// Height 0 with weight 1 makes the vertical parent size rows by weight rather than by
			// content.
			final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);
			rowParams.leftMargin = PluginTools.dpToPx(10);
			rowParams.rightMargin = PluginTools.dpToPx(10);

			// Row i covers indices i*2 and i*2+1 and stops at itemCount; with 5 items, row 2 holds
			// only index 4.
			for (int j = (int) (i * columns), count = j + (int) columns; j < count && j < itemCount; j++) {
				this.lastButton = new Button(this.activity);
				this.lastButton.setText((CharSequence) items.get(j));
				// The tag carries the item's index so the shared click listener can read which
				// entry was pressed.
				this.lastButton.setTag(Integer.valueOf(j));
				this.lastButton.setTextColor(Colors.blueColor);
				this.lastButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				ButtonStyler.setBackground(this.lastButton, normalBackground);
				// Width 0 with weight 1 gives each button an equal share of the row's weight sum
				// of 2.
				final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				buttonParams.setMargins(PluginTools.dpToPx(20), PluginTools.dpToPx(10), PluginTools.dpToPx(20), PluginTools.dpToPx(10));
				// A separate listener per button, each bound to this builder's shared normal and
				// pressed drawables.
				this.lastButton.setOnTouchListener(new ButtonTouchListener(this));
				this.lastButton.setOnClickListener(this.clickListener);
				rowLayout.addView(this.lastButton, buttonParams);
			}
			// 添加一个空白按钮
			if (itemCount % 2 != 0 && i == rows - 1) {
				// For an odd count, the last row gets a blank button with no listeners. It takes
				// the second weight slot, so the lone real button keeps half the width.
				this.lastButton = new Button(this.activity);
				this.lastButton.setTextColor(Colors.blueColor);
				this.lastButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				this.lastButton.setBackgroundColor(Colors.lightBgColor);
				LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				fillerParams.setMargins(PluginTools.dpToPx(20), PluginTools.dpToPx(10), PluginTools.dpToPx(20), PluginTools.dpToPx(10));
				rowLayout.addView(this.lastButton, fillerParams);
			}

			layoutMain.addView(rowLayout, rowParams);
		}
		scroll.addView(layoutMain);

		return scroll;
	}

	/**
	 * Affects only grids built by later create calls; views already created keep their buttons.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

}
