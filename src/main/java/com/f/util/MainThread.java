package com.f.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 方便主线程切换。
 */
public final class MainThread {

  /**
   * 方便切到主线程 丢用task
   * 
   * @param runnable 要在主线程执行的任务
   */
  public static void runOnMainThread(Runnable runnable) {
	// Always posts, even from the main thread, so the task runs later and never inline.
	new Handler(Looper.getMainLooper()).post(runnable);
  }
}
