package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

// copies bitmaps and render state from a source LayoutView to a target LayoutView once the
// target is laid out
final class LayoutCopyListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final LayoutCallback callback;
  final LayoutView target;
  final LayoutView source;
  final boolean disableThumbnailGeneration;

  LayoutCopyListener(
      LayoutView target, LayoutCallback callback, LayoutView source,
      boolean disableThumbnailGeneration) {
    this.target = target;
    this.callback = callback;
    this.source = source;
    this.disableThumbnailGeneration = disableThumbnailGeneration;
  }

  @Override
  public final void onGlobalLayout() {
    if (callback != null) {
      callback.onPreLayout(target);
    }

    // The listener is removed on its first callback, so the copy runs once.
    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // The grid scales by the width ratio. For example, source 540 and target 1080 give 2.0. The
    // float cast avoids integer division.
    if (target.forRenderingOutput && target.showGrid) {
      LayoutView.updateGridStrokeWidth(target, (float) target.getWidth() / source.getWidth());
    }

    final List<a.Task<?>> tasks = new ArrayList<>();
    // Children at the same index in source and target must correspond. Both need at least
    // target.rectCount children.
    for (int ii = 0; ii < target.rectCount; ii++) {
      final LayoutItemView sourceView = (LayoutItemView) source.getChildAt(ii);
      final LayoutItemView targetView = (LayoutItemView) target.getChildAt(ii);
      final Bitmap bitmap = sourceView.getImageBitmap();

      // only re-fetch bitmaps to render on a high-res output
      final RectF fromBounds = sourceView.getRenderState().frame;
      final int bmWidth = bitmap != null ? bitmap.getWidth() : 0;
      final int bmHeight = bitmap != null ? bitmap.getHeight() : 0;
      final int outWidth = Math.round(fromBounds.width());
      final int outHeight = Math.round(fromBounds.height());
      // A reload happens only when disableThumbnailGeneration is set and the frame exceeds the
      // bitmap. For example, an 800x600 frame over a 400x300 bitmap reloads. A null bitmap counts
      // as 0x0.
      final boolean needsNewBitmap = disableThumbnailGeneration && (
          outWidth > bmWidth || outHeight > bmHeight);

      if (needsNewBitmap) {
        tasks.add(target.photoLoader.loadBitmap(
            sourceView.bitmapSource,
            outWidth,
            outHeight,
            true)
            .continueWith(new RenderStateCopyContinuation(this, sourceView, targetView)));
      } else {
        targetView.setRenderState(sourceView.getRenderState());
        targetView.bitmapSource = sourceView.bitmapSource;
        tasks.add(a.Task.forNullResult());
      }
    }
    // LayoutDrawContinuation is attached only once the task list is built.
    a.Task.whenAll(tasks).continueOnUiThread(new LayoutDrawContinuation(this));
  }
}
