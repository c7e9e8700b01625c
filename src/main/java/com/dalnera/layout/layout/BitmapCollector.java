package com.dalnera.layout.layout;

import android.graphics.Bitmap;

import com.dalnera.layout.gallery.GalleryItem;

import java.util.List;

/**
 * When task.c() or task.d() is true, the item is marked not in use and nothing is added. Otherwise
 * the item and its bitmap are appended to the shared list.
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
    if (task.c() || task.d()) {
      view.photoSource.setSelected(false, galleryItem);
    } else {
      final GalleryItem galleryItem = (GalleryItem) ((android.util.Pair) task.e()).first;
      final Bitmap bitmap = (Bitmap) ((android.util.Pair) task.e()).second;
      list.add(new android.util.Pair<>(galleryItem, bitmap));
    }
    return null;
  }
}
