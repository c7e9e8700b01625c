package com.facebook.i;

/**
 * Stand-in for a spring-animation library: mapping and clamping of spring values.
 */
public final class p {
  private p() {
  }

  /** Maps value linearly from [fromLow, fromHigh] to [toLow, toHigh], without clamping. */
  public static double a(double value, double fromLow, double fromHigh, double toLow,
      double toHigh) {
    return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
  }

  /** Clamps value to [low, high]. */
  public static double a(double value, double low, double high) {
    return Math.min(Math.max(value, low), high);
  }
}
