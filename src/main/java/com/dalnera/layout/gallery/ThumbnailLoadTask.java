/*
 * Loads an item's thumbnail through ThumbnailLoader.loadItem with the boolean argument true. It
 * then schedules a delayed load when the loader's thumbnailSize times 0.8 exceeds 96.
 */
package com.dalnera.layout.gallery;

import java.lang.ref.WeakReference;

final class ThumbnailLoadTask
implements Runnable {
    final ThumbnailLoader loader;
    final GalleryItem item;
    final WeakReference listenerRef;

    ThumbnailLoadTask(ThumbnailLoader loader, GalleryItem item, WeakReference listenerRef) {
        this.loader = loader;
        this.item = item;
        this.listenerRef = listenerRef;
    }

    @Override
    public final void run() {
        ThumbnailLoader.loadItem(this.loader, this.item, true, this.listenerRef);
        // A thumbnailSize of 130 gives 104 and schedules the delayed load; 100 gives 80 and does
        // not.
        if (this.loader.thumbnailSize * 0.8f > 96.0f) {
            this.loader.loadDelayed(this.item, this.listenerRef);
        }
    }
}
