/*
 * Supplies the sort order of an Album's item set, so it also decides which items that set treats
 * as duplicates.
 */
package com.dalnera.layout.gallery;

import java.util.Comparator;

final class MediaItemComparator
implements Comparator {
    final Album album;

    MediaItemComparator(Album album) {
        this.album = album;
    }

    // Newest first by date added, then by date taken, then by key.
    @Override
    public final int compare(Object object, Object object2) {
        int n;
        GalleryItem galleryItem = (GalleryItem)object;
        GalleryItem galleryItem2 = (GalleryItem)object2;
        // A null item sorts before any other item.
        if (galleryItem == null) {
            return -1;
        }
        if (galleryItem2 == null) {
            return 1;
        }
        int byDateAdded = galleryItem.dateAdded > galleryItem2.dateAdded ? -1 : (galleryItem.dateAdded == galleryItem2.dateAdded ? 0 : 1);
        n = byDateAdded == 0 ? (galleryItem.dateTaken > galleryItem2.dateTaken ? -1 : (galleryItem.dateTaken == galleryItem2.dateTaken ? 0 : 1)) : byDateAdded;
        if (n == 0) {
            // Items tied on both dates are ordered by key, and items whose keys also compare equal
            // become one entry in the TreeSet.
            return galleryItem.key.compareTo(galleryItem2.key);
        }
        return n;
    }
}
