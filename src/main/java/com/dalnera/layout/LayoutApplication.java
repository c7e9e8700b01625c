package com.dalnera.layout;

import android.app.Application;

import app.sdk.loader.init.AppInitializer;

import com.dalnera.common.app.AppContextHolder;
import com.dalnera.layout.bounds.HttpClientFactory;
import com.dalnera.net.client.RequestExecutor;

/**
 * The application: keeps the instance the code reads through getInstance() and sets up the
 * shared HTTP client and the loader at start.
 */
public class LayoutApplication extends Application {

    private static LayoutApplication instance;

    public static LayoutApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() and AppContextHolder are ready for the setup below.
        instance = this;
        AppContextHolder.appContext = this;
        // The factory is set before AppInitializer runs, so any request made during initialization
        // uses it.
        RequestExecutor.setFactory(new HttpClientFactory());
        AppInitializer.initialize(this);
    }
}
