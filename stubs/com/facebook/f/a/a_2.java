package com.facebook.f.a;

import android.util.Log;

/**
 * Stand-in for the maker's logging helper: each call prints an error line through
 * {@link android.util.Log}, tagged with the caller's class name.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(Class<?> tag, String message) {
        Log.e(tag.getSimpleName(), message);
    }

    public static void a(Class<?> tag, String message, Throwable error) {
        Log.e(tag.getSimpleName(), message, error);
    }

    public static void a(Class<?> tag, Throwable error, String message) {
        Log.e(tag.getSimpleName(), message, error);
    }
}
