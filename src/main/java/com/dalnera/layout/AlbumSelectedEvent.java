/*
 * Event object carrying one gallery item, stored in a field named album.
 */
package com.dalnera.layout;

import com.dalnera.layout.gallery.GalleryItem;

public final class AlbumSelectedEvent extends LayoutEvent {
    public GalleryItem album;

    public AlbumSelectedEvent(GalleryItem item) {
        album = item;
    }
}
