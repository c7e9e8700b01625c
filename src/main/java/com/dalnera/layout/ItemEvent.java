/*
 * Event carrying a gallery item together with the gallery mode it came from, both given to the
 * constructor.
 */
package com.dalnera.layout;

import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.GalleryMode;

public final class ItemEvent extends LayoutEvent {
    public GalleryItem item;
    public GalleryMode source;

    public ItemEvent(GalleryItem item, GalleryMode source) {
        this.item = item;
        this.source = source;
    }
}
