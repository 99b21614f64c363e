/*
 * Popup window whose content view comes from a ViewFactory. It is focusable, closes on outside
 * touches, and uses a lightBgColor background.
 */
package com.bramelio.plugin.popup;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.bramelio.plugin.popup.api.ViewFactory;
import com.bramelio.plugin.resources.Colors;

/**
 * 表格弹窗
 */
public final class GridPopup extends PopupWindow {

	public GridPopup(ViewFactory viewFactory) {
		setContentView(viewFactory.create());
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow needs a background drawable to receive the outside touches that dismiss it.
		setBackgroundDrawable(new ColorDrawable(Colors.lightBgColor));
		update();
	}
}
