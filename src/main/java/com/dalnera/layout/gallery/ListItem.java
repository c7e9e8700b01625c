/*
 * Wraps an item together with the view type used to render it. Equality and hashing follow the
 * wrapped GalleryItem when there is one, otherwise identity. compareByDate returns 1 when this
 * item is newer, so compareTo sorts oldest first.
 */
package com.dalnera.layout.gallery;

public final class ListItem
implements Comparable {
    public Object item;
    public int viewType;

    public ListItem(int viewType, Object item) {
        this.viewType = viewType;
        this.item = item;
    }

    @Override
    public final int compareTo(Object object) {
        return this.compareByDate((ListItem)object);
    }

    public final int compareByDate(ListItem other) {
        // A null item on the other side always gives -1, even when this item is also null; a null
        // item here otherwise gives 1.
        if (other.item == null) {
            return -1;
        }
        if (this.item == null) {
            return 1;
        }
        // Non-null items are cast to GalleryItem, so any other item type throws
        // ClassCastException.
        GalleryItem otherItem = (GalleryItem)other.item;
        GalleryItem galleryItem = (GalleryItem)this.item;
        long l = otherItem.dateAdded;
        long l2 = galleryItem.dateAdded;
        // Example: this added at 300 and the other at 200 gives l=200, l2=300 and n=1; dateTaken
        // is compared only on a tie.
        int n = l > l2 ? -1 : (l == l2 ? 0 : 1);
        int n2 = n;
        if (n == 0) {
            l = otherItem.dateTaken;
            l2 = galleryItem.dateTaken;
            n2 = l > l2 ? -1 : (l == l2 ? 0 : 1);
        }
        return n2;
    }

    @Override
    public final boolean equals(Object object) {
        boolean bl = false;
        if (this == object) {
            return true;
        }
        if (this.item instanceof GalleryItem && object instanceof ListItem && ((ListItem)object).item instanceof GalleryItem) {
            bl = this.item.equals(((ListItem)object).item);
        } else {
            // Wrappers of anything other than a GalleryItem fall back to Object identity, matching
            // the hashCode fallback.
            bl = super.equals(object);
        }
        return bl;
    }

    @Override
    public final int hashCode() {
        if (this.item instanceof GalleryItem) {
            return this.item.hashCode();
        }
        return super.hashCode();
    }
}
