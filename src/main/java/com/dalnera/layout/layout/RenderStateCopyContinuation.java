/*
 * Completes one cell of a layout copy once its higher-resolution bitmap has loaded, building the
 * target cell's render state from the source cell's frame, transform and flip flags with the new
 * bitmap, and recording the loaded item.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalnera.layout.gallery.GalleryItem;

final class RenderStateCopyContinuation implements a.Continuation {
  final LayoutCopyListener parent;
  final LayoutItemView sourceView;
  final LayoutItemView targetView;

  RenderStateCopyContinuation(
      LayoutCopyListener layoutCopyListener, LayoutItemView sourceView, LayoutItemView targetView) {
    this.parent = layoutCopyListener;
    this.sourceView = sourceView;
    this.targetView = targetView;
  }

  @Override
  public final Object then(a.Task task) {
    if (task.isSuccessful()) {
      final android.util.Pair<GalleryItem, Bitmap> pair =
          (android.util.Pair) task.getResult();
      final GalleryItem item = pair.first;
      final Bitmap bitmap = pair.second;
      RenderState sourceRenderState = sourceView.getRenderState();
      // The bitmap rect covers the whole new bitmap, e.g. 0,0,800,600 for an 800x600 load.
      final RenderState renderState = new RenderState(
          sourceRenderState.frame, sourceRenderState.transform, new Rect(0, 0, bitmap.getWidth(),
          bitmap.getHeight()), bitmap,
          sourceRenderState.flipHorizontal, sourceRenderState.flipVertical);
      targetView.setRenderState(renderState);
      targetView.bitmapSource = item;
      return null;
    }
    // On failure the target cell is left as it was.
    return task;
  }
}
