/*
 * Runnable that rebuilds the activity's gallery state from a fresh list of GalleryItem objects,
 * doing nothing if the activity is finishing. It first clears the album presenter and routes each
 * item into the photo booth album or into the all album plus a per-bucket album, then starts a
 * background face scan over the same list. Next it refills the gallery controller's item list and
 * lookup maps, replaces the adapter rows, restores the saved sticky folder on both the controller
 * and the navigator, and finally runs the activity's pending action.
 */
package com.dalnera.layout;

import com.dalnera.layout.gallery.Album;
import com.dalnera.layout.gallery.AlbumListPresenter;
import com.dalnera.layout.gallery.FaceScanTask;
import com.dalnera.layout.gallery.FaceScanner;
import com.dalnera.layout.gallery.GalleryController;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.ListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RebuildGalleryTask implements Runnable {

    final LayoutActivity activity;
    final List files;

    RebuildGalleryTask(LayoutActivity activity, List files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public final void run() {
        // Skips all work when the activity is finishing, so results from a late load are dropped.
        if (activity.isFinishing()) {
            return;
        }

        activity.resetGallery();

        final AlbumListPresenter navigator = activity.navigator;
        // Clears the album maps and the all album's items before re-adding the built-in entries,
        // so running the task again does not duplicate items.
        navigator.albumsById.clear();
        navigator.albums.clear();

        navigator.allAlbum.items.clear();
        navigator.addAllAlbum();
        navigator.addMoreAlbum();

        final Iterator<GalleryItem> itemIterator = files.iterator();
        final AlbumListPresenter albumPresenter = activity.navigator;
        while (itemIterator.hasNext()) {
            GalleryItem item = itemIterator.next();
            // An item whose bucket name equals the photo booth album's name goes only there, not
            // into the all album; that album is registered in both collections the first time such
            // an item appears.
            if (item.bucketName != null && item.bucketName.equals(albumPresenter.photoBoothAlbum.albumName)) {
                albumPresenter.photoBoothAlbum.addItem(item);
                Album photoBoothAlbum = albumPresenter.albumsById.get(albumPresenter.photoBoothAlbum.albumId);
                if (photoBoothAlbum == null) {
                    albumPresenter.albumsById.put(albumPresenter.photoBoothAlbum.albumId, albumPresenter.photoBoothAlbum);
                    albumPresenter.albums.add(albumPresenter.photoBoothAlbum);
                    // Sorting runs each time an album is added, so the album list stays ordered
                    // throughout the loop.
                    albumPresenter.sortAlbums();
                }
            } else {
                // Every item not sent to the photo booth album lands here, even if the checks
                // below keep it out of every folder.
                albumPresenter.allAlbum.addItem(item);

                int bucketId = item.bucketId;
                Album album = albumPresenter.albumsById.get(bucketId);
                // Checks run in order: a null path or bucket name first, then the excluded name
                // and patterns, then a new or existing album.
                if (item.path == null || item.bucketName == null) {
                    // Items without a path or folder name go into no folder.
                } else if ("layout_imports".equals(item.bucketName) || AlbumListPresenter.dcimPattern.matcher(item.path).matches() || AlbumListPresenter.digitPattern.matcher(item.bucketName).matches()) {
                    // These folders are not listed.
                } else if (album == null) {
                    // The first item of a bucket, for example bucketId 7 named Trips, creates
                    // album 7, registers it in the map and the list, re-sorts and then adds the
                    // item; later items of bucket 7 take the else branch.
                    album = new Album(bucketId, item.bucketName);
                    albumPresenter.albumsById.put(bucketId, album);
                    albumPresenter.albums.add(album);
                    albumPresenter.sortAlbums();
                    album.addItem(item);
                } else {
                    album.addItem(item);
                }
            }
        }

        // Start scanning for faces as soon as we have list of files.
        FaceScanner scanner = FaceScanner.getInstance();
        // The scan runs on the scanner's executor, so it overlaps the UI updates below and is
        // given the same list.
        FaceScanner.executor.execute(new FaceScanTask(scanner, files));

        // Read once and used for both showFolder and the navigator's selectAlbum, so both show the
        // same folder; with no saved id this is the LayoutPrefs default.
        final int folderId = LayoutPrefs.getStickyFolderId();
        final GalleryController galleryManager = activity.galleryManager;
        // The item list and both maps are cleared and refilled from the same list, keeping the
        // three in step.
        galleryManager.items.clear();
        galleryManager.items.addAll(files);
        galleryManager.itemsByUri.clear();
        galleryManager.itemsByKey.clear();
        for (GalleryItem item : (List<GalleryItem>) files) {
            galleryManager.itemsByUri.put(item.uri, item);
            galleryManager.itemsByKey.put(item.key, item);
        }
        galleryManager.showFolder(folderId);
        // Builds one adapter row per item in list order, then swaps the adapter contents and
        // notifies observers directly.
        List<ListItem> entries = new ArrayList<ListItem>();
        for (GalleryItem item : (List<GalleryItem>) files) {
            entries.add(new ListItem(0, item));
        }
        galleryManager.replaceAdapter.replaceItems(entries);
        galleryManager.replaceAdapter.mObservable.notifyChanged();
        // Runs after the rows are replaced, so the selection is refreshed against the new items.
        galleryManager.refreshSelection();
        activity.navigator.selectAlbum(folderId, false);
        activity.folderPicker.recyclerView.getAdapter().mObservable.notifyChanged();
        // Runs last so any pending action sees the fully rebuilt gallery and folder list.
        activity.runPendingAction();
    }
}
