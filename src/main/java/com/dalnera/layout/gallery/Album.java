/*
 * Groups gallery items under an album id and name, keeping them in MediaItemComparator order.
 */
package com.dalnera.layout.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class Album {
    public final int albumId;
    public final String albumName;
    public final TreeSet<GalleryItem> items;

    public Album(int albumId, String albumName) {
        this.items = new TreeSet(new MediaItemComparator(this));
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public final void addItem(GalleryItem galleryItem) {
        // A TreeSet drops any item that compares as zero with one it already holds, so two items
        // must differ in dates or key for both to stay.
        this.items.add(galleryItem);
    }

    public final List<GalleryItem> getItems() {
        return new ArrayList<>(this.items);
    }
}
