/*
 * Delivers the saved down event back into PressScaleListener.onTouch with pending set, so the
 * press starts either at once or when posted after the delay.
 */
package com.dalnera.layout.ui;

import android.view.MotionEvent;
import android.view.View;

final class PendingPress implements Runnable {
  private final View view;
  private final PressScaleListener listener;

  /**
   * True from run until the listener sees an up or cancel; while true, onTouch forwards events to
   * dispatchTouch.
   */
  boolean pending;
  /**
   * Copy of the down event made by the listener.
   */
  MotionEvent event;
  
  public PendingPress(View view, PressScaleListener listener) {
    this.view = view;
    this.listener = listener;
  }

  @Override
  public final void run() {
    pending = true;
    listener.onTouch(view, event);
  }
}
