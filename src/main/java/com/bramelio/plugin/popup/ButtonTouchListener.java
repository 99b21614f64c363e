/*
 * Gives grid buttons a pressed look by switching the text color and the builder's background
 * drawable as touch events arrive.
 */
package com.bramelio.plugin.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.utils.ButtonStyler;

/**
 * 按钮触摸监听
 */
final class ButtonTouchListener implements View.OnTouchListener {
	final ButtonGridBuilder builder;

	ButtonTouchListener(ButtonGridBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		Button button = null;
		if (view instanceof Button) {
			button = (Button) view;
		}
		// DOWN and MOVE apply the pressed colors, and UP and CANCEL restore the normal ones.
		// Returning false lets the button's own handling, including its click listener, still run.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			button.setTextColor(Colors.lightBgColor);
			ButtonStyler.setBackground(button, builder.pressedBackground);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			button.setTextColor(Colors.blueColor);
			ButtonStyler.setBackground(button, builder.normalBackground);
			break;
		}
		return false;
	}
}
