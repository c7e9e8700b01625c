/*
 * Keeps one LayoutServices per LayoutActivity in a static HashMap keyed by the activity and builds
 * each service object on first request. The View and ContextProvider overloads resolve a context
 * and funnel into get(Context), which rejects anything that is not a LayoutActivity. The getters
 * check a field for null and create the service on first call, with no synchronization, so each
 * instance is built once per LayoutServices only when calls do not overlap across threads.
 */
package com.dalnera.layout;

import android.content.Context;
import android.view.View;

import com.dalnera.common.util.DeviceIdUtil;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.bounds.LayoutAnalytics;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.gallery.AlbumListPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created services, one set per LayoutActivity.
 */
public final class LayoutServices {

    public final Context context;

    /**
     * Filled by get(Context); each key is the activity instance itself.
     */
    static final Map<Context, LayoutServices> instances = new HashMap<Context, LayoutServices>();

    public static LayoutServices get(ContextProvider provider) {
        return get(provider.getContext());
    }

    public static LayoutServices get(View view) {
        return get(view.getContext());
    }

    /**
     * Throws IllegalArgumentException for null or any context that is not a LayoutActivity, such
     * as an application context or a wrapper around the activity; the first call for an activity
     * creates and stores its instance, and later calls return that same one.
     */
    public static LayoutServices get(Context context) {
        if (context == null || !(context instanceof LayoutActivity)) {
            throw new IllegalArgumentException("Services Context must be an instance of LayoutActivity");
        }

        LayoutServices services = instances.get(context);
        if (services == null) {
            services = new LayoutServices(context);
            instances.put(context, services);
        }
        return services;
    }

    /**
     * Private, so instances come only from get(Context).
     */
    private LayoutServices(Context context) {
        this.context = context;
    }

    private LayoutEventBus eventBus;

    StateMachine<LayoutMode> modeController;

    private AlbumListPresenter albumListPresenter;

    LayoutAnalytics analytics;

    GallerySelectionManager selectionManager;

    public final GallerySelectionManager getSelectionManager() {
        if (selectionManager == null) {
            selectionManager = new GallerySelectionManager(context);
        }
        return selectionManager;
    }

    /**
     * Each LayoutServices creates its own bus, so each activity gets a separate bus whose name
     * carries the next value of the static counter.
     */
    public final LayoutEventBus getEventBus() {
        if (eventBus == null) {
            eventBus = new LayoutEventBus();
        }
        return eventBus;
    }

    public final AlbumListPresenter getAlbumListPresenter() {
        if (albumListPresenter == null) {
            albumListPresenter = new AlbumListPresenter(context);
        }
        return albumListPresenter;
    }


    public final LayoutAnalytics getAnalytics() {
        if (analytics == null) {
            // The device id is read through the application instance, while LayoutAnalytics itself gets
            // the activity context.
            String deviceId = DeviceIdUtil.getDeviceId(LayoutApplication.getInstance());
            analytics = new LayoutAnalytics(context, deviceId);
        }
        return analytics;
    }

    /**
     * The starting mode is chosen once, when the controller is first built: LAYOUT_CHOOSER_MODE if
     * the NUX flag is set, otherwise NUX_MODE; later changes to the flag do not affect an existing
     * controller.
     */
    public final StateMachine<LayoutMode> getModeController() {
        if (modeController == null) {
            LayoutMode mode = LayoutPrefs.hasCompletedNux() ? LayoutMode.LAYOUT_CHOOSER_MODE : LayoutMode.NUX_MODE;
            modeController = new StateMachine<LayoutMode>(context, mode);
        }
        return modeController;
    }


}
