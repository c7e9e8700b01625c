/*
 * Forwards draws of the target to onPostDraw until a posted runnable removes this listener;
 * removal is posted because Android forbids removing a draw listener from inside onDraw.
 */
package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class PostDrawListener implements ViewTreeObserver.OnDrawListener {
  final LayoutDrawContinuation handler;

  PostDrawListener(LayoutDrawContinuation layoutDrawContinuation) {
    this.handler = layoutDrawContinuation;
  }

  @Override
  public final void onDraw() {
    if (handler.parent.callback != null) {
      handler.parent.callback.onPostDraw(handler.parent.target);
    }
    handler.parent.target.post(new RemoveDrawListenerRunnable(this, this));
  }
}
