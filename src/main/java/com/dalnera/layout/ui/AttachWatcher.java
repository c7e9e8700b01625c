/*
 * Keeps a PressScaleListener subscribed to its own spring only while the watched view is attached
 * to a window, adding it on attach and removing it on detach.
 */
package com.dalnera.layout.ui;

import android.view.View;

final class AttachWatcher implements View.OnAttachStateChangeListener {
  final PressScaleListener listener;
  
  AttachWatcher(PressScaleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onViewAttachedToWindow(View v) {
    listener.spring.addListener(listener);
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
    listener.spring.removeListener(listener);
  }
}
