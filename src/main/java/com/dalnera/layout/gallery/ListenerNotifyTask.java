/*
 * Calls ThumbnailLoader.loadItem for an item with the boolean argument false, but only if the
 * weakly held callback still exists and still waits for that item; otherwise it does nothing.
 */
package com.dalnera.layout.gallery;

import java.lang.ref.WeakReference;

final class ListenerNotifyTask
implements Runnable {
    final ThumbnailLoader loader;
    final GalleryItem item;
    final WeakReference listenerRef;

    ListenerNotifyTask(ThumbnailLoader loader, WeakReference listenerRef, GalleryItem item) {
        this.loader = loader;
        this.listenerRef = listenerRef;
        this.item = item;
    }

    @Override
    public final void run() {
        ThumbnailCallback callback = (ThumbnailCallback)this.listenerRef.get();
        if (callback != null && callback.isLoadingFor(this.item)) {
            ThumbnailLoader.loadItem(this.loader, this.item, false, this.listenerRef);
        }
    }
}
