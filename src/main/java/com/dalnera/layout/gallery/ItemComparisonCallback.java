/*
 * Tells the adapter's SortedItemList how to order and match ListItems. Both sameness checks use
 * ListItem equality. With sortDescending set, compareItems puts the later dateAdded first, then
 * the later dateTaken.
 */
package com.dalnera.layout.gallery;

import com.dalnera.layout.bounds.ItemComparator;

final class ItemComparisonCallback
extends ItemComparator {
    final GalleryAdapter adapter;

    ItemComparisonCallback(GalleryAdapter galleryAdapter) {
        this.adapter = galleryAdapter;
    }

    @Override
    public final boolean areContentsTheSame(Object object, Object object2) {
        return ((ListItem)object).equals(object2);
    }

    @Override
    public final boolean areItemsTheSame(Object object, Object object2) {
        return ((ListItem)object).equals(object2);
    }

    @Override
    public final int compareItems(Object object, Object object2) {
        ListItem first = (ListItem)object;
        ListItem second = (ListItem)object2;
        if (this.adapter.sortDescending) {
            // The arguments are swapped, so first added at 200 and second at 100 gives -1, and
            // first sorts ahead.
            return second.compareByDate(first);
        }
        return -1;
    }
}
