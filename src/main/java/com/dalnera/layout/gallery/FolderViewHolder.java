/*
 * Holds the views of one folder row and acts as its thumbnail callback. boundItem is the item
 * whose thumbnail the row is waiting for. A bitmap is shown only if it arrives for that same item,
 * so a late result for a reused row is dropped.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutAnalytics;

final class FolderViewHolder
extends RecyclerView.ViewHolder
implements ThumbnailCallback {
    final LayoutAnalytics analytics;
    GalleryItem boundItem;
    final AlbumListPresenter controller;
    final TextView countLabel;
    final TextView label;
    final View rootView;
    final ImageView specialFolderIcon;
    final PhotoView thumbnail;

    public FolderViewHolder(View view) {
        super(view);
        LayoutServices layoutServices = LayoutServices.get(view);
        this.controller = layoutServices.getAlbumListPresenter();
        this.analytics = layoutServices.getAnalytics();
        this.rootView = view;
        this.thumbnail = (PhotoView)view.findViewById(R.id.thumbnail);
        this.thumbnail.setDrawPressStateImmediate(true);
        this.specialFolderIcon = (ImageView)view.findViewById(R.id.special_folder_icon);
        this.label = (TextView)view.findViewById(R.id.label);
        // With no transformation method, the text shows exactly as it was set.
        this.label.setTransformationMethod(null);
        this.countLabel = (TextView)view.findViewById(R.id.count);
        this.countLabel.setTransformationMethod(null);
    }

    @Override
    public final boolean isLoadingFor(GalleryItem galleryItem) {
        // A null boundItem simply gives false; a null argument throws NullPointerException.
        return galleryItem.equals(this.boundItem);
    }

    @Override
    public final void onBitmapLoaded(GalleryItem galleryItem, Bitmap bitmap) {
        if (galleryItem.equals(this.boundItem)) {
            this.thumbnail.bind(galleryItem, GalleryMode.FOLDER_PICKER);
            this.thumbnail.setBitmap(bitmap);
        }
    }

    @Override
    public final void onLoadFailed() {
    }

}
