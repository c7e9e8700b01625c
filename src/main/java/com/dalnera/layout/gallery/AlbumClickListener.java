/*
 * Handles a tap on a folder row. It logs an album-selected analytics event, adding the album name
 * only when there is one, then asks the presenter held by the row's holder to select that album.
 */
package com.dalnera.layout.gallery;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class AlbumClickListener
implements View.OnClickListener {
    final Album album;
    final FolderViewHolder holder;

    AlbumClickListener(FolderViewHolder folderViewHolder, Album album) {
        this.holder = folderViewHolder;
        this.album = album;
    }

    @Override
    public final void onClick(View view) {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        if (this.album.albumName != null) {
            hashMap.put("album_name", this.album.albumName);
        }
        this.holder.analytics.logEvent("album_selected_layout", hashMap);
        this.holder.controller.selectAlbum(this.album.albumId, true);
    }
}
