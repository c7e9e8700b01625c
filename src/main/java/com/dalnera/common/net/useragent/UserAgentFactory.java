package com.dalnera.common.net.useragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentFactory {
    private UserAgentFactory() {
    }

    /**
     * Names the app, its version and the device, e.g. "Layout/1.0 (Linux; Android 15; Pixel)".
     */
    public static String create(Context context, String appName) {
        String version = null;
        // If the lookup fails, version stays null and is sent as "0", e.g. "Layout/0 (Linux;
        // Android 15; Pixel)".
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Left without a version.
        }
        return appName + "/" + (version == null ? "0" : version)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
