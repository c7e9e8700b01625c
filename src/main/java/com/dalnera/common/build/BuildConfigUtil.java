package com.dalnera.common.build;

import android.content.pm.ApplicationInfo;

import com.dalnera.common.app.AppContextHolder;

public final class BuildConfigUtil {
    private BuildConfigUtil() {
    }

    /**
     * A release build is one whose application is not marked debuggable.
     */
    public static boolean isReleaseBuild() {
        // Needs AppContextHolder.appContext set; called before that, this throws
        // NullPointerException.
        return (AppContextHolder.appContext.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
