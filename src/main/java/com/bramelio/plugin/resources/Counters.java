package com.bramelio.plugin.resources;

public final class Counters {
  public static int firstCount;
  public static int secondCount;
  public static int thirdCount;

  static {
    firstCount = 0;
    secondCount = 0;
    thirdCount = 0;
  }
}
