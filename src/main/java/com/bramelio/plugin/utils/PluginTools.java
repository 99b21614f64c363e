package com.bramelio.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.bramelio.plugin.resources.ScreenMetrics;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 插件通用工具: 尺寸换算、assets 图片、报文解析、MD5。
 */
public final class PluginTools {

  public static int dpToPx(float dp) {
    // Rounds to the nearest pixel using the system density: 5 dp at density 1.5 is 7.5 + 0.5, cast
    // to 8.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Returns {width, height} and keeps the usable height (screen minus status bar) in
   * ScreenMetrics.usableScreenHeight, which the pages size their body from.
   */
  public static int[] getScreenSize(Activity activity) {
    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    // Looked up by name. When the platform has no such dimen, nothing is subtracted.
    int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // For example, a 1920 px screen with a 72 px bar gives 1848.
    ScreenMetrics.usableScreenHeight = dm.heightPixels - (id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0);
    // The full height is returned. Only ScreenMetrics keeps the reduced height.
    return new int[] { dm.widthPixels, dm.heightPixels };
  }

  /** Image from assets, scaled to w x h dp; null when the asset is missing. */
  public static Bitmap loadBitmap(Activity activity, String asset, int w, int h) {
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open(asset));
      // w and h are in dp and are converted here.
      return Bitmap.createScaledBitmap(bitmap, dpToPx(w), dpToPx(h), true);
    } catch (IOException e) {
      return null;
    }
  }

  /** A .9.png from assets: a NinePatchDrawable when it carries a compiled chunk, else a plain bitmap. */
  public static Drawable loadDrawable(Context context, String asset) {
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(asset));
      byte[] chunk = bitmap.getNinePatchChunk();
      if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
        // The empty Rect gives no padding, so content is not inset.
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
      }
      return new BitmapDrawable(context.getResources(), bitmap);
    } catch (IOException e) {
      return null;
    }
  }

  /** Splits "k1=v1&k2=v2" into a map; decode URL-decodes the values. */
  public static HashMap parseResponse(String response, boolean decode) {
    HashMap map = new HashMap();
    for (String pair : response.split("&")) {
      int i = pair.indexOf('=');
      // Pairs with no '=' or an empty key are dropped. A value may contain more '='. For a
      // repeated key, the last value wins.
      if (i > 0) {
        String value = pair.substring(i + 1);
        try {
          map.put(pair.substring(0, i), decode ? URLDecoder.decode(value, "UTF-8") : value);
        } catch (Exception e) {
          map.put(pair.substring(0, i), value);
        }
      }
    }
    return map;
  }

  /** Lower-case hex MD5 of the UTF-8 bytes. */
  public static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // & 0xff stops sign extension. Each byte gives two digits, 32 in all.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      return null;
    }
  }

  /** Amount in fen ("1250") to yuan (12.5). */
  public static double parseAmount(String fen) {
    // Non-numeric text throws NumberFormatException.
    return Double.parseDouble(fen) / 100;
  }

  public static GradientDrawable createBorderDrawable(int width, int color) {
    GradientDrawable drawable = new GradientDrawable();
    // The width is in pixels. Only the stroke is drawn, with no fill.
    drawable.setStroke(width, color);
    return drawable;
  }

  public static GradientDrawable createRoundedDrawable(int radius, int color) {
    GradientDrawable drawable = new GradientDrawable();
    // The radius is in pixels.
    drawable.setCornerRadius(radius);
    drawable.setColor(color);
    return drawable;
  }
}
