/*
 * Loads three nine-patch drawables from named image files when the class is first initialized. It
 * reads PluginConstants.context at that moment, so later changes to that context do not reload
 * them.
 */
package com.bramelio.plugin.resources;

import android.graphics.drawable.Drawable;

import com.bramelio.plugin.utils.PluginTools;

/**
 * drawable图片。
 */
public final class DrawableResources {
  public static final Drawable activatedTextField;
  
  public static final Drawable shadowBackground;
  
  public static final Drawable shadowWindow;
  
  static {
    shadowBackground = PluginTools.loadDrawable(PluginConstants.context, "shadow_bg.9.png");
    shadowWindow = PluginTools.loadDrawable(PluginConstants.context, "shadow_window.9.png");
    activatedTextField = PluginTools.loadDrawable(PluginConstants.context, "textfield_activated_holo_dark.9.png");
  }
}
