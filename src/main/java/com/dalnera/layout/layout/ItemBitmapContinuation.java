/*
 * Moves one cell of a LayoutView onto a newly loaded photo when its bitmap task finishes: the cell
 * is dropped from the previous photo's view set, then registered under the loaded photo and given
 * its bitmap, and the loaded photo is marked selected.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;

import com.dalnera.layout.gallery.GalleryItem;

import java.util.Set;

final class ItemBitmapContinuation
    implements a.Continuation<android.util.Pair<GalleryItem, Bitmap>, Object> {
  final LayoutView layoutView;
  final GalleryItem previousPhoto;
  final LayoutItemView childView;

  ItemBitmapContinuation(LayoutView layoutView, GalleryItem previousPhoto, LayoutItemView childView) {
    this.layoutView = layoutView;
    this.previousPhoto = previousPhoto;
    this.childView = childView;

  }

  @Override
  public final Object then(a.Task<android.util.Pair<GalleryItem, Bitmap>> task) {
    // A faulted or cancelled load changes nothing, so the cell keeps its old photo, mapping and
    // selection.
    if (task.isSuccessful()) {
      GalleryItem galleryItem = task.getResult().first;
      Bitmap bitmap = task.getResult().second;
      // The lookup uses the previous photo, not the loaded item, which may be a different photo.
      final Set<LayoutItemView> views = layoutView.photoToViews.get(this.previousPhoto);
      if (views != null) {
        views.remove(childView);
        // The previous photo is deselected only when no other cell still shows it.
        if (views.isEmpty()) {
          layoutView.photoToViews.remove(this.previousPhoto);
          layoutView.photoSource.setSelected(false, this.previousPhoto);
        }
      }
      layoutView.viewsForPhoto(galleryItem).add(childView);

      childView.bitmapSource = galleryItem;
      childView.setImageBitmap(bitmap);

      layoutView.photoSource.setSelected(true, galleryItem);
    }
    return null;
  }
}
