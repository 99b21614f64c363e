package com.bramelio.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Pages size their views once from the screen size, so the activity showing a page is held in
 * portrait.
 */
public final class ActivityHelper {
  private static ActivityHelper instance = null;

  /**
   * Created once, on first call. The context argument is not used.
   */
  public static ActivityHelper getInstance(Context context) {
    if (instance == null) {
      instance = new ActivityHelper();
    }
    return instance;
  }

  public final void attach(Activity activity) {
    // Must run before the page measures itself, because sizes are read only once.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}
