/*
 * Binds a GalleryItem to a PhotoView and serves as the thumbnail callback. A bitmap is shown only
 * if it belongs to the currently bound item, so late results for a recycled holder are dropped.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

public final class PhotoViewHolder extends GalleryViewHolder implements ThumbnailCallback {
   private final PhotoView photoView;
   private final GalleryMode mode;
   ThumbnailCallback callback;
   private GalleryItem galleryItem;

   public PhotoViewHolder(PhotoView photoView, GalleryMode mode) {
      super(photoView);
      this.photoView = photoView;
      this.mode = mode;
   }

   @Override
   public final void setItem(ListItem listItem) {
      super.setItem(listItem);
      this.galleryItem = (GalleryItem)listItem.item;
      this.photoView.bind(this.galleryItem, this.mode);
      // A callback still loading for the newly bound item is kept; any other is cleared, with
      // matching by uri string.
      if (this.callback == null || !this.callback.isLoadingFor(this.galleryItem)) {
         this.callback = null;
      }

   }

   @Override
   public final void clear() {
      super.clear();
      // Blanks the view so the previous photo is not shown while the holder is reused.
      this.photoView.setBitmap(null);
      this.callback = null;
   }

   @Override
   public final void onBitmapLoaded(GalleryItem item, Bitmap bitmap) {
      // Equality is by uri string, so a result for an item bound earlier is ignored.
      if (item.equals(this.galleryItem)) {
         this.photoView.setBitmap(bitmap);
      }

   }

   @Override
   public final void onLoadFailed() {
   }

   @Override
   public final boolean isLoadingFor(GalleryItem item) {
      return item.equals(this.galleryItem);
   }
}
