/*
 * Hands a loaded thumbnail to the callback that asked for it, reading that callback through a weak
 * reference.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class BitmapDeliveryTask
implements Runnable {
    final Bitmap bitmap;
    final GalleryItem item;
    final ThumbnailLoader loader;
    final WeakReference listenerRef;

    BitmapDeliveryTask(ThumbnailLoader loader, WeakReference listenerRef, GalleryItem item, Bitmap bitmap) {
        this.loader = loader;
        this.listenerRef = listenerRef;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ThumbnailCallback callback = (ThumbnailCallback)this.listenerRef.get();
        // Nothing happens if the callback has been collected or now waits for a different item. A
        // null bitmap is reported as a failure.
        if (callback != null && callback.isLoadingFor(this.item)) {
            if (this.bitmap != null) {
                callback.onBitmapLoaded(this.item, this.bitmap);
            } else {
                callback.onLoadFailed();
            }
        }
    }
}
