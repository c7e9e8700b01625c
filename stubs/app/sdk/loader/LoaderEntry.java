package app.sdk.loader;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the third-party loader that AppInitializer starts: it remembers the
 * application context and app id, and start() only logs that it was started.
 */
public final class LoaderEntry {

    private static LoaderEntry instance;

    private final Context context;
    private final String appId;

    private LoaderEntry(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static synchronized LoaderEntry getInstance(Context context, String appId) {
        if (instance == null || instance.context != context) {
            instance = new LoaderEntry(context, appId);
        }
        return instance;
    }

    public void start() {
        Log.i("LoaderEntry", "started for " + appId);
    }
}
