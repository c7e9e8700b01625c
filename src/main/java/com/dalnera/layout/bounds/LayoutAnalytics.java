/*
 * Turns app events from the layout event bus into analytics requests with tracker name layout. The
 * constructor fetches the bus, selection manager, activity and album presenter from
 * LayoutServices, then registers itself, so the Otto-style subscribe handlers start receiving mode
 * changes, tab counts, zoom-outs and layout picks. Each handler maps its event to an event name
 * and optional parameters and calls logEvent. That method attaches a per-object session id and the
 * user id, then sends the request.
 */
package com.dalnera.layout.bounds;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.dalnera.common.analytics.ApiRequest;
import com.dalnera.common.analytics.ParamValue;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.CountEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ViewEvent;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.gallery.Album;
import com.dalnera.layout.gallery.AlbumListPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class LayoutAnalytics implements ContextProvider {
    /**
     * Created lazily on the first logEvent and then reused, so every event from this object shares
     * one wid value.
     */
    public String sessionId;
    private final LayoutActivity activity;
    private final GallerySelectionManager chromeState;
    private final Context context;
    public final LayoutEventBus eventBus;
    private final AlbumListPresenter galleryState;
    /**
     * Selection count seen at the previous ZoomOutEvent. It starts at 0, so the first zoom-out
     * with any selection counts as a pick.
     */
    private int lastSelectedCount;
    private final String userId;

    public LayoutAnalytics(Context context, String userId) {
        // Context must be assigned before LayoutServices.get(this), since this object is passed
        // there as the ContextProvider.
        this.context = context;
        this.userId = userId;
        LayoutServices services = LayoutServices.get(this);
        this.eventBus = services.getEventBus();
        this.chromeState = services.getSelectionManager();
        // The services context must be a LayoutActivity, or this cast throws ClassCastException.
        this.activity = (LayoutActivity) services.context;
        this.galleryState = services.getAlbumListPresenter();
        // Registration comes last, so no event is delivered before every field is set.
        this.eventBus.register(this);
    }

    /**
     * Extra values of type Integer, String or Boolean are sent; any other type is silently
     * dropped. For example, {num_photos=3, scale=1.5} sends only num_photos. Because extras are
     * added after wid and pk, an extra with either key is put after them.
     */
    public final void logEvent(String eventName, Map<String, Object> extraParams) {
        ApiRequest request = new ApiRequest(eventName, new TrackerNameProvider(this));
        if (this.sessionId == null) {
            this.sessionId = UUID.randomUUID().toString();
        }
        request.put("wid", this.sessionId);
        request.put("pk", this.userId);
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                Object value = extraParams.get(key);
                if (value instanceof Integer) {
                    request.put(key, ((Integer) value).intValue());
                } else if (value instanceof String) {
                    request.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    // Booleans bypass request.put and go straight into the request's parameter map
                    // as a ParamValue.
                    request.params.values.put(key, new ParamValue((Boolean) value, (byte) 0));
                }
            }
        }
        request.send();
    }

    /**
     * Each mode except INIT maps to one view event name; INIT and any unlisted mode log nothing.
     */
    public final void logModeChange(StateChangeEvent<LayoutMode> event) {
        LayoutMode state = event.newState;
        switch (state) {
            case SHARE_MODE:
                logEvent("share_view", null);
                break;
            case NUX_MODE:
                logEvent("nux_launched", null);
                break;
            case LAYOUT_CHOOSER_MODE:
                logEvent("selection_view", null);
                break;
            case PHOTO_BOOTH_MODE:
                logEvent("photobooth_view", null);
                break;
            case EDIT_MODE:
                logEvent("edit_view", null);
                break;
            case REPLACE_MODE:
                logEvent("replace_mode", null);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public final void onEvent(StateChangeEvent<LayoutMode> event) {
        logModeChange(event);
    }

    @Subscribe
    public final void onEvent(CountEvent event) {
        // Only counts 0, 1 and 2 map to tab events; any other value is ignored.
        switch (event.count) {
            case 0:
                logEvent("all_tab", null);
                return;
            case 1:
                logEvent("faces_tab", null);
                return;
            case 2:
                logEvent("recents_tab", null);
                return;
            default:
                return;
        }
    }

    @Subscribe
    public final void onEvent(ZoomOutEvent event) {
        String tab;
        int selCount = this.chromeState.getSelectionCount();
        // Logs media_picked only when the selection grew since the last zoom-out. For example, a
        // last count of 2 and a current count of 3 logs. A current count of 1 does not log, but it
        // still resets the baseline to 1 below.
        if (selCount > this.lastSelectedCount) {
            Map<String, Object> evtParams = new HashMap<>();
            switch (this.activity.pendingIndex) {
                case 0:
                    tab = "gallery";
                    break;
                case 1:
                    tab = "faces";
                    break;
                case 2:
                    tab = "recents";
                    break;
                default:
                    tab = null;
                    break;
            }
            if (tab != null) {
                evtParams.put("tab_name", tab);
            }
            // Album name is added only for the gallery tab. It uses the selected album, or the
            // all-photos album when none is selected, and is omitted when both are null.
            if (this.activity.pendingIndex == 0) {
                String albumName;
                AlbumListPresenter galState = this.galleryState;
                Album album = galState.selectedAlbum == null ? galState.allAlbum : galState.selectedAlbum;
                if (album == null) {
                    albumName = null;
                } else {
                    albumName = album.albumName;
                }
                if (albumName != null) {
                    evtParams.put("album_name", albumName);
                }
            }
            logEvent("media_picked", evtParams);
        }
        this.lastSelectedCount = selCount;
    }

    @Subscribe
    public final void onEvent(ViewEvent event) {
        Map<String, Object> evtParams = new HashMap<>();
        // num_photos is the selection count when the layout was chosen, and index is the event's
        // position.
        evtParams.put("num_photos", Integer.valueOf(this.chromeState.getSelectionCount()));
        evtParams.put("index", Integer.valueOf(event.position));
        logEvent("layout_selected", evtParams);
    }

    @Override
    public final Context getContext() {
        return this.context;
    }
}
