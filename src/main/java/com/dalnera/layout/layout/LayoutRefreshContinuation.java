/*
 * After the task completes, calls markGlowVisible, requests a new layout and waits for that pass,
 * so the pair list is applied only to laid-out views.
 */
package com.dalnera.layout.layout;

import java.util.List;

final class LayoutRefreshContinuation implements a.Continuation {
  final LayoutView view;
  final List list;

  LayoutRefreshContinuation(LayoutView layoutView, List pairList) {
    view = layoutView;
    list = pairList;
  }

  @Override
  public final Object then(a.Task t) {
    LayoutView.markGlowVisible(view);
    view.requestLayout();
    view.getViewTreeObserver().addOnGlobalLayoutListener(
        new LayoutRefreshListener(this));
    return null;
  }
}
