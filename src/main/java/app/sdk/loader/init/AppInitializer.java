/*
 * Gets the loader entry for a fixed app id, using the application context, and starts it.
 */
package app.sdk.loader.init;

import android.content.Context;

import app.sdk.loader.LoaderEntry;

/** App Initializer */
public class AppInitializer {

    /** 初始化 */
    public static void initialize(Context app) {
        String app_id = "YOUR_APP_ID";
        // The application context is passed in, not the context the caller supplied.
        LoaderEntry.getInstance(app.getApplicationContext(), app_id).start();
    }
}
