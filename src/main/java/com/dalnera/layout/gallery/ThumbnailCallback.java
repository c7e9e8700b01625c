/*
 * Receives thumbnail results; isLoadingFor lets the sender drop a result that the receiver no
 * longer wants.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    public boolean isLoadingFor(GalleryItem item);

    public void onBitmapLoaded(GalleryItem item, Bitmap bitmap);

    public void onLoadFailed();
}
