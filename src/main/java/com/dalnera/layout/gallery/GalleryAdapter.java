/*
 * Shows gallery list items in a RecyclerView backed by a SortedItemList ordered through
 * ItemComparisonCallback. View type -1 builds a photo booth launcher and view type 0 a photo view.
 * For photo rows, onBindViewHolder starts a thumbnail load through a new ThumbnailForwarder that
 * the holder keeps. replaceItems empties the list, re-adds the new entries without duplicates and
 * redraws every row.
 */
package com.dalnera.layout.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalnera.layout.chrome.PhotoBoothLauncherView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GalleryAdapter
extends RecyclerView.Adapter {
    public final com.dalnera.layout.bounds.SortedItemList<ListItem> items;
    private final GalleryMode mode;
    /**
     * getMediaIndex subtracts this count; with one leading entry, position 3 is photo 2 and
     * position 0 gives -1.
     */
    int leadingEntryCount;
    final boolean sortDescending;
    private final ThumbnailLoader thumbnailLoader;
    /**
     * replaceItems uses this set to drop duplicates. ListItem equality compares the wrapped
     * GalleryItems, so two wrappers of one photo count once.
     */
    final Set<ListItem> uniqueItems;

    public GalleryAdapter(ThumbnailLoader thumbnailLoader, GalleryMode galleryMode) {
        this(thumbnailLoader, galleryMode, true);
    }

    public GalleryAdapter(ThumbnailLoader thumbnailLoader, GalleryMode galleryMode, boolean sortDescending) {
        this.thumbnailLoader = thumbnailLoader;
        this.items = new com.dalnera.layout.bounds.SortedItemList<>(ListItem.class, new ItemComparisonCallback(this));
        this.uniqueItems = new HashSet<>();
        this.mode = galleryMode;
        this.sortDescending = sortDescending;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -1: {
                return new GalleryViewHolder(new PhotoBoothLauncherView(viewGroup.getContext()));
            }
            case 0: {
                return new PhotoViewHolder(new PhotoView(viewGroup.getContext()), this.mode);
            }
        }
        throw new IllegalStateException("Invalid view type");
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        GalleryViewHolder holder = (GalleryViewHolder)viewHolder;
        super.onViewRecycled(holder);
        holder.clear();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GalleryViewHolder holder = (GalleryViewHolder)viewHolder;
        ListItem listItem = this.items.get(position);
        holder.setItem(listItem);
        // Only photo rows, type 0, carry a GalleryItem and need a thumbnail.
        if (listItem.viewType == 0) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            GalleryItem galleryItem = (GalleryItem)listItem.item;
            ThumbnailForwarder forwarder = new ThumbnailForwarder(this, photoHolder);
            this.thumbnailLoader.load(galleryItem, forwarder);
            photoHolder.callback = forwarder;
        }
    }

    public final void replaceItems(List<ListItem> list) {
        // Removes the first entry until the list is empty.
        while (this.items.size > 0) {
            com.dalnera.layout.bounds.SortedItemList sortedList = this.items;
            sortedList.get(0);
            // Each pass shifts the backing array left by one, shrinks size and nulls the freed
            // slot, so three entries take three passes. No removal callback is sent;
            // notifyDataSetChanged below redraws instead.
            System.arraycopy(sortedList.data, 1, sortedList.data, 0, sortedList.size + 0 - 1);
            sortedList.size--;
            sortedList.data[sortedList.size] = null;
            com.dalnera.layout.bounds.ItemComparator callback = sortedList.callback;
        }
        this.uniqueItems.clear();
        for (ListItem listItem : list) {
            // The first occurrence of each item is kept; later equal entries are skipped.
            if (this.uniqueItems.contains(listItem)) continue;
            this.uniqueItems.add(listItem);
            this.items.add(listItem);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Index among the photos; the leadingEntryCount entries before them get a negative one.
     */
    public final int getMediaIndex(int position) {
        return position - this.leadingEntryCount;
    }

    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    @Override
    public final int getItemCount() {
        return this.items.size;
    }

}
