/*
 * Runs once all copy tasks have finished: it shows and redraws the target view, then adds a draw
 * listener that reports the next draw to the callback.
 */
package com.dalnera.layout.layout;

import android.view.View;

final class LayoutDrawContinuation implements a.Continuation {
  final LayoutCopyListener parent;

  LayoutDrawContinuation(LayoutCopyListener copyListener) {
    parent = copyListener;
  }

  @Override
  public final Object then(a.Task t) {
    parent.target.resetModified();

    parent.target.setVisibility(View.VISIBLE);
    parent.target.invalidate();
    parent.target.getViewTreeObserver().addOnDrawListener(
        new PostDrawListener(this));

    return null;
  }
}
