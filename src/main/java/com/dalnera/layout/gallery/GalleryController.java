/*
 * Holds the gallery's photo indexes and four adapters: chooser, faces, selected and replace. The
 * event bus and broadcasts keep them in step. The constructor takes the event bus, album
 * presenter, selection manager and activity from the services for this context provider. It
 * registers a face receiver over the shared items list, then registers itself on the bus, and
 * unregister undoes both. Album events rebuild the chooser list from an album, zoom-out events
 * rebuild the selected list, and files-added events index the new files and select them.
 */
package com.dalnera.layout.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.FilesAddedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.chrome.GallerySelectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GalleryController implements ContextProvider {
    public final LayoutActivity activity;
    private final Context context;
    private final LayoutEventBus eventBus;
    private final android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Shared by reference with the face receiver, which scans it on every face broadcast.
     */
    public final List<GalleryItem> items;
    /**
     * Keyed by GalleryItem.key, the uri string; refreshSelection resolves the selection ids
     * through this map, and insertion order is kept.
     */
    public final Map<String, GalleryItem> itemsByKey;
    /**
     * Lets a photo loaded again from the same uri reuse the instance already registered.
     */
    public final Map<Uri, GalleryItem> itemsByUri;
    public final GalleryAdapter replaceAdapter;
    public final GalleryAdapter chooserAdapter;
    public final GalleryAdapter facesAdapter;
    public final GalleryAdapter selectedAdapter;
    // Receives "face_detected" broadcasts
    private final BroadcastReceiver faceReceiver;
    private final ThumbnailLoader thumbnailLoader;
    final GallerySelectionManager selection;
    private final AlbumListPresenter folderModel;

    public GalleryController(Context context, ThumbnailLoader loader) {
        // Local broadcasts stay within this process, and the manager is taken from the application
        // instance rather than the given context.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(LayoutApplication.getInstance());
        this.context = context;

        // context is assigned first because the controller itself is passed here as the
        // ContextProvider that supplies it.
        LayoutServices services = LayoutServices.get(this);
        eventBus = services.getEventBus();
        folderModel = services.getAlbumListPresenter();
        selection = services.getSelectionManager();
        // Throws ClassCastException if the services context is not a LayoutActivity.
        activity = (LayoutActivity) services.context;

        items = new ArrayList<>();
        itemsByKey = new LinkedHashMap<>();
        itemsByUri = new HashMap<>();

        thumbnailLoader = loader;

        // Adapters for the different gallery modes
        chooserAdapter = new GalleryAdapter(loader, GalleryMode.CHOOSER_GALLERY);
        facesAdapter = new GalleryAdapter(loader, GalleryMode.CHOOSER_GALLERY);
        selectedAdapter = new GalleryAdapter(loader, GalleryMode.CHOOSER_GALLERY, false);
        replaceAdapter = new GalleryAdapter(loader, GalleryMode.REPLACE_GALLERY);

        // Only facesAdapter receives face matches; it shares CHOOSER_GALLERY mode with
        // chooserAdapter.
        faceReceiver = new FaceDetectedReceiver(facesAdapter, items);
        broadcastManager.registerReceiver(faceReceiver, new IntentFilter("face_detected"));
        eventBus.register(this);
    }

    /**
     * Reverses both registrations made in the constructor; afterwards no bus events or face
     * broadcasts reach this controller.
     */
    public final void unregister() {
        eventBus.unregister(this);
        broadcastManager.unregisterReceiver(faceReceiver);
    }

    public final void showFolder(int folderId) {
        // Fall back to all photos when the folder is unknown
        Album folder = folderModel.albumsById.get(folderId);
        // An unknown id makes the map lookup return null, which selects allAlbum.
        if (folder == null) {
            folder = folderModel.allAlbum;
        }
        List<ListItem> chooserItems = new ArrayList<>();
        // Leading entry without a photo
        chooserItems.add(new ListItem(-1, null));

        List<GalleryItem> folderItems = folder.getItems();
        for (GalleryItem item : folderItems) {
            chooserItems.add(new ListItem(0, item));
        }

        chooserAdapter.replaceItems(chooserItems);
        // Set before notifying so the spacing decoration subtracts this leading entry on the next
        // layout pass.
        chooserAdapter.leadingEntryCount = 1;
        chooserAdapter.mObservable.notifyChanged();
    }

    public final void refreshSelection() {
        List<ListItem> selectedItems = new ArrayList<>();
        // Convert the selected keys to list items
        for (String id : selection.recentIds) {
            GalleryItem item = itemsByKey.get(id);
            // Ids not present in itemsByKey are skipped silently.
            if (item != null) {
                selectedItems.add(new ListItem(0, item));
            }
        }

        // Reversed so the last id in recentIds appears first: ids a, b, c are shown as c, b, a.
        Collections.reverse(selectedItems);
        selectedAdapter.replaceItems(selectedItems);
        selectedAdapter.mObservable.notifyChanged();
    }

    @com.squareup.otto.Subscribe
    public final void onEvent(AlbumEvent event) {
        showFolder(event.album.albumId);
    }

    @com.squareup.otto.Subscribe
    public final void onEvent(ZoomOutEvent event) {
        refreshSelection();
    }

    // Registers the added files and selects them
    @com.squareup.otto.Subscribe
    public final void onEvent(FilesAddedEvent event) {
        List<File> files = event.files;
        // Earlier selections are dropped so that only the files in this event end up selected.
        selection.clearSelections();
        for (File file : files) {
            if (file != null && file.getAbsolutePath() != null) {
                GalleryItem item = GalleryItem.fromFile(file);
                // A key already present keeps its first instance in the map, yet the freshly built
                // instance is the one passed to setSelected.
                if (!itemsByKey.containsKey(item.key)) {
                    itemsByKey.put(item.key, item);
                }
                selection.setSelected(true, item);
            }
        }

        chooserAdapter.mObservable.notifyChanged();
        folderModel.selectAlbum(-2147483646, true);
    }

    @Override
    public final Context getContext() {
        return context;
    }
}
