/*
 * Tap callback; its result becomes the touch result for taps outside hold mode.
 */
package com.dalnera.layout.ui;

public interface TapHandler {
  boolean onTap();
}
