package com.dalnera.layout;

import com.dalnera.layout.gallery.GalleryItem;

/**
 * Posted when a cell of a layout is selected: the photo it shows and whether that photo is flipped
 * and mirrored. replace is set when the selection came from the user, so the replace gallery may
 * follow it.
 */
public final class PhotoSelectedEvent extends LayoutEvent {
    public final boolean replace;
    public final GalleryItem photo;
    public final boolean flipped;
    public final boolean mirrored;

    /**
     * The argument order is replace, photo, flipped, mirrored; the last two are both booleans and
     * easy to swap.
     */
    public PhotoSelectedEvent(boolean replace, GalleryItem photo, boolean flipped, boolean mirrored) {
        this.replace = replace;
        this.photo = photo;
        this.flipped = flipped;
        this.mirrored = mirrored;
    }
}
