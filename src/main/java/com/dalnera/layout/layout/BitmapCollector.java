package com.dalnera.layout.layout;

import android.graphics.Bitmap;

import com.dalnera.layout.gallery.GalleryItem;

import java.util.List;

/**
 * When task.isCancelled() or task.isFaulted() is true, the item is marked not in use and nothing
 * is added. Otherwise the item and its bitmap are appended to the shared list.
 */
final class BitmapCollector implements a.Continuation {
  final LayoutView view;
  final GalleryItem galleryItem;
  final List list;

  BitmapCollector(LayoutView layoutView, GalleryItem galleryItem, List outList) {
    view = layoutView;
    this.galleryItem = galleryItem;
    list = outList;
  }

  @Override
  public final Object then(a.Task task) {
    if (task.isCancelled() || task.isFaulted()) {
      view.photoSource.setSelected(false, galleryItem);
    } else {
      final GalleryItem galleryItem = (GalleryItem) ((android.util.Pair) task.getResult()).first;
      final Bitmap bitmap = (Bitmap) ((android.util.Pair) task.getResult()).second;
      list.add(new android.util.Pair<>(galleryItem, bitmap));
    }
    return null;
  }
}
