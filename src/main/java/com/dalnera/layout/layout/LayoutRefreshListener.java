/*
 * Waits for the layout pass that LayoutRefreshContinuation requested, then hands its pair list to
 * applyLoadedPhotos, so photos are placed after the views have been measured and positioned.
 */
package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final LayoutRefreshContinuation continuation;

  LayoutRefreshListener(LayoutRefreshContinuation layoutRefreshContinuation) {
    this.continuation = layoutRefreshContinuation;
  }

  @Override
  public final void onGlobalLayout() {
    // One-shot listener. An empty list skips applyLoadedPhotos.
    continuation.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    if (continuation.list.size() > 0) {
      LayoutView.applyLoadedPhotos(continuation.view, continuation.list);
    }
  }
}
