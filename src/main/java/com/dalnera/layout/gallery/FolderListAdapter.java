/*
 * Binds the presenter's album list to folder rows in a RecyclerView. The item count and each row
 * are read straight from that list, so changes show only after the adapter is notified. The More
 * album shows a library icon with no count or thumbnail. Every other album shows its item count
 * and requests a thumbnail for its first item. Each row's click goes to AlbumClickListener.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.dalnera.layout.LayoutServices;

final class FolderListAdapter
extends RecyclerView.Adapter {
    private final AlbumListPresenter controller;
    private final LayoutInflater inflater;
    /**
     * This is read in onBindViewHolder and not set in this class, so it must be assigned before a
     * non-empty album is bound.
     */
    ThumbnailLoader thumbnailLoader;

    private FolderListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.controller = LayoutServices.get(context).getAlbumListPresenter();
    }

    FolderListAdapter(Context context, byte by) {
        this(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.folder_list_item, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.controller.albums.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder)viewHolder;
        Album album = this.controller.albums.get(position);
        ThumbnailLoader thumbnailLoader = this.thumbnailLoader;
        holder.label.setText(album.albumName);
        // Holders are reused, so every row is reset first: the thumbnail is cleared and made
        // unclickable, and a previous album's picture and listener don't carry over.
        holder.thumbnail.bind(null, GalleryMode.FOLDER_PICKER);
        holder.thumbnail.setOnClickListener(null);
        holder.thumbnail.setClickable(false);
        switch (album.albumId) {
            case -2147483645: {
                holder.countLabel.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.GONE);
                holder.specialFolderIcon.setVisibility(View.VISIBLE);
                holder.specialFolderIcon.setImageResource(0);
                holder.specialFolderIcon.setColorFilter(null);
                holder.specialFolderIcon.setImageResource(R.drawable.ic_photo_library_24);
                break;
            }
            default: {
                holder.countLabel.setVisibility(View.VISIBLE);
                holder.countLabel.setText(String.valueOf(album.items.size()));
                holder.specialFolderIcon.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                if (album.items.size() <= 0) break;
                // The first item in MediaItemComparator order, the newest by date added, becomes
                // boundItem, which FolderViewHolder checks when the bitmap arrives.
                holder.boundItem = album.getItems().get(0);
                thumbnailLoader.load(holder.boundItem, holder);
            }
        }
        holder.rootView.setOnClickListener(new AlbumClickListener(holder, album));
    }

}
