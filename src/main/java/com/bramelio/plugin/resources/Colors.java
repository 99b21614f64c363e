/*
 * Holds four ARGB colour constants, parsed once from hex strings when the class is first loaded.
 */
package com.bramelio.plugin.resources;

import android.graphics.Color;

public final class Colors {
  public static final int blueColor;
  public static final int darkSlateColor;
  public static final int lightBgColor;
  public static final int grayColor;

  static {
    blueColor = Color.parseColor("#00A5DD");
    darkSlateColor = Color.parseColor("#2E3A4B");
    lightBgColor = Color.parseColor("#F5F7F9");
    grayColor = Color.parseColor("#D8D8D8");
  }
}
