package com.dalnera.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdUtil {
    private DeviceIdUtil() {
    }

    /**
     * A random id made on the first call and kept in the app's preferences, so it stays the same
     * for this install.
     */
    public static synchronized String getDeviceId(Context context) {
        // The method is synchronized so two first calls cannot each make and store a different id.
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes to disk in the background, while later reads of these preferences
            // already return the id.
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
