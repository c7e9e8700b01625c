package com.dalnera.layout.ui;

/**
 * Told when a ViewSpring animation has come to rest.
 */
public interface EndCallback {
  /**
   * Called after the view gets its end visibility, if one is set.
   */
  void onFinished();
}
