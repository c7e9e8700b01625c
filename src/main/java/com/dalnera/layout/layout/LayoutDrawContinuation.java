package com.dalnera.layout.layout;

import android.view.View;

final class LayoutDrawContinuation implements a.f {
  final LayoutCopyListener parent;

  LayoutDrawContinuation(LayoutCopyListener copyListener) {
    parent = copyListener;
  }

  @Override
  public final Object a(a.Task t) {
    parent.target.resetModified();

    parent.target.setVisibility(View.VISIBLE);
    parent.target.invalidate();
    // The draw listener lets onPostDraw fire after the target's next draw.
    parent.target.getViewTreeObserver().addOnDrawListener(
        new PostDrawListener(this));

    return null;
  }
}
