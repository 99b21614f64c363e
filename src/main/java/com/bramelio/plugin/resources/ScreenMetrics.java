/*
 * Holds three mutable static counters, each starting at zero.
 */
package com.bramelio.plugin.resources;

public final class ScreenMetrics {
  public static int firstCount;
  public static int usableScreenHeight;
  public static int thirdCount;

  static {
    firstCount = 0;
    usableScreenHeight = 0;
    thirdCount = 0;
  }
}
