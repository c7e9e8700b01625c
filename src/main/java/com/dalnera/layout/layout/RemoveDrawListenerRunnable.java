/*
 * Detaches the draw listener from the target's ViewTreeObserver when run from the posted queue,
 * outside draw dispatch; the shown caller passes one PostDrawListener as both owner and listener.
 */
package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class RemoveDrawListenerRunnable implements Runnable {
  final PostDrawListener owner;
  final ViewTreeObserver.OnDrawListener listener;

  RemoveDrawListenerRunnable(
      PostDrawListener postDrawListener, ViewTreeObserver.OnDrawListener listener) {
    owner = postDrawListener;
    this.listener = listener;
  }

  @Override
  public final void run() {
    owner.handler.parent.target.getViewTreeObserver().removeOnDrawListener(listener);
  }
}
