/*
 * Adapter-side callback that passes load checks and loaded bitmaps on to the photo view holder it
 * was created for. Failures are ignored.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

final class ThumbnailForwarder
implements ThumbnailCallback {
    final GalleryAdapter adapter;
    final PhotoViewHolder holder;

    ThumbnailForwarder(GalleryAdapter galleryAdapter, PhotoViewHolder photoViewHolder) {
        this.adapter = galleryAdapter;
        this.holder = photoViewHolder;
    }

    @Override
    public final boolean isLoadingFor(GalleryItem galleryItem) {
        // The holder decides whether the result is still wanted.
        return this.holder.isLoadingFor(galleryItem);
    }

    @Override
    public final void onBitmapLoaded(GalleryItem galleryItem, Bitmap bitmap) {
        this.holder.onBitmapLoaded(galleryItem, bitmap);
    }

    @Override
    public final void onLoadFailed() {
    }
}
