/*
 * Event object pairing an album with a selected flag, both set by the constructor and publicly
 * writable.
 */
package com.dalnera.layout;

import com.dalnera.layout.gallery.Album;

public final class AlbumEvent extends LayoutEvent {
    public Album album;
    public boolean selected;

    public AlbumEvent(Album album, boolean selected) {
        this.album = album;
        this.selected = selected;
    }
}
