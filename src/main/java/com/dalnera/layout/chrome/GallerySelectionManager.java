/*
 * Tracks the user's picked gallery items, a bounded list of recently picked ids and the single
 * current item used in replace mode, all driven by bus events. Chooser taps toggle an item,
 * replace-gallery taps set the current item, and an undo or a return from share mode to the layout
 * chooser clears the picks. Every setSelected call writes the recent ids, comma-joined, to
 * LayoutPrefs, and restoreRecentSelections reads them back. Changes to the picks post a
 * ZoomOutEvent.
 */
package com.dalnera.layout.chrome;

import android.content.Context;

import com.dalnera.layout.AlbumSelectedEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.ItemEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.UndoEvent;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.GalleryMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GallerySelectionManager implements ContextProvider {
    /**
     * Passed as the tag to the logging call in restoreRecentSelections.
     */
    private static final Class<?> TAG = GallerySelectionManager.class;
    public GalleryItem currentSelection;
    private final Context context;
    /**
     * Insertion order is kept, so getSelections lists items in the order they were picked; holds
     * at most 9 entries.
     */
    public final Map<String, GalleryItem> selectionsById;
    public final Set<String> recentIds;
    private final LayoutActivity activity;
    public final LayoutEventBus eventBus;

    public GallerySelectionManager(Context context) {
        this.context = context;
        this.selectionsById = new LinkedHashMap<String, GalleryItem>();
        // A set view over BoundedRecentMap: iterates oldest first, and adding a 33rd id evicts the
        // oldest one.
        this.recentIds = Collections.newSetFromMap(new BoundedRecentMap());
        LayoutServices services = LayoutServices.get(this);
        // The services context must be a LayoutActivity, or this cast throws.
        this.activity = (LayoutActivity)services.context;
        this.eventBus = services.getEventBus();
        this.eventBus.register(this);
    }

    public final boolean isSelected(String id) {
        return this.selectionsById.containsKey(id);
    }

    public final ArrayList<GalleryItem> getSelections() {
        return new ArrayList<GalleryItem>(this.selectionsById.values());
    }

    public final int getSelectionCount() {
        return this.selectionsById.size();
    }

    public final void setSelected(boolean selected, GalleryItem item) {
        boolean changed = false;
        // A pick is accepted only while fewer than 9 are held; a 10th request changes nothing and
        // posts no event, though the recent ids are still saved below.
        if (selected && !isSelected(item.key) && this.selectionsById.keySet().size() < 9) {
            this.selectionsById.put(item.key, item);
            boolean isFromRecent = this.activity.pendingIndex == 2;
            // Re-adding an existing id does not move it in an insertion-ordered set, so unless
            // pendingIndex is 2 the id is removed first to move it to the newest end; with
            // pendingIndex 2 a known id keeps its place.
            if (!isFromRecent) {
                this.recentIds.remove(item.key);
            }
            this.recentIds.add(item.key);
            changed = true;
        } else if (!selected && isSelected(item.key)) {
            this.selectionsById.remove(item.key);
            changed = true;
        }
        if (changed) {
            this.eventBus.post(new ZoomOutEvent());
        }
        // Runs on every call, even when nothing changed; recent ids b then a are stored as "b,a".
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (String id : this.recentIds) {
            if (!first) {
                joined.append(",");
            }
            joined.append(String.valueOf(id));
            first = false;
        }
        LayoutPrefs.setRecentSelections(joined.toString());
    }

    public final void setCurrentSelection(GalleryItem item) {
        // Posts AlbumSelectedEvent only when the key differs from the current one, so tapping the
        // same item again posts nothing; item must not be null.
        if (this.currentSelection == null || !this.currentSelection.key.equals(item.key)) {
            this.currentSelection = item;
            this.eventBus.post(new AlbumSelectedEvent(item));
        }
    }

    /**
     * Recent ids are kept; the event is posted even when nothing was selected.
     */
    public final void clearSelections() {
        this.selectionsById.clear();
        this.eventBus.post(new ZoomOutEvent());
    }

    public final void restoreRecentSelections() {
        // Replaces the in-memory recent set with the saved ids in their saved order; if more than
        // 32 were stored, only the last 32 remain after eviction.
        String[] ids = LayoutPrefs.getRecentSelections().split(",");
        this.recentIds.clear();
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            try {
                this.recentIds.add(ids[i]);
            } catch (NumberFormatException e) {
                com.facebook.f.a.a_2.a(TAG, "failed to parse id from recent selections", e);
            }
        }
        this.eventBus.post(new ZoomOutEvent());
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ItemEvent event) {
        // Chooser taps toggle the item; replace-gallery taps make it the current item; any other
        // source throws.
        if (event.source == GalleryMode.CHOOSER_GALLERY) {
            GalleryItem item = event.item;
            setSelected(!isSelected(item.key), item);
        } else if (event.source == GalleryMode.REPLACE_GALLERY) {
            setCurrentSelection(event.item);
        } else {
            throw new IllegalStateException("Invalid GalleryMode in GalleryPhotoTapped event");
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(UndoEvent event) {
        // Selections survive an undo when the activity was launched for a result.
        if (!this.activity.launchedForResult) {
            clearSelections();
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(StateChangeEvent event) {
        // Only the move from share mode back to the layout chooser clears picks; other transitions
        // keep them.
        if (event.newState == LayoutMode.LAYOUT_CHOOSER_MODE && event.previousState == LayoutMode.SHARE_MODE) {
            clearSelections();
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
