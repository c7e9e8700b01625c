package com.dalnera.common.app;

import android.content.Context;

/**
 * Holds the application context for code that cannot reach one otherwise. The application sets it
 * when it starts.
 */
public final class AppContextHolder {
    /**
     * Null until LayoutApplication.onCreate assigns it, so code running earlier reads null.
     */
    public static Context appContext;

    private AppContextHolder() {
    }
}
