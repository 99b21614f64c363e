/*
 * Sets a view's background through one helper; applyStyle is the same call, limited to buttons.
 */
package com.bramelio.plugin.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * 视图背景设置
 */
public final class ButtonStyler {

  public static void setBackground(View view, Drawable drawable) {
    view.setBackground(drawable);
  }

  public static void applyStyle(Button button, Drawable background) {
    setBackground(button, background);
  }
}
