package com.dalnera.layout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import photolibrary.PhotoLibraryProvider;

/**
 * Starts the app in a test as StartLayout does: a photo library of generated JPEGs, then the
 * launcher activity, with the clock moved by hand.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Writes solid JPEGs, named "folder/name.jpg", oldest first, into a new library folder. */
    public static File library(String... names) throws IOException {
        File root = Files.createTempDirectory("photos").toFile();
        // The first file is names.length minutes back and each next one a minute later, so the
        // last is a minute before now.
        long time = System.currentTimeMillis() - 60000L * names.length;
        for (int i = 0; i < names.length; i++) {
            File file = new File(root, names[i]);
            file.getParentFile().mkdirs();
            // A colour of its own per index: i = 0 gives 0xFF3F4A80 and i = 1 gives 0xFF7E6F80.
            jpeg(file, 0xFF000000 | (0x3F * (i + 1) << 16) | (0x25 * (i + 2) << 8) | 0x80, 400, 300);
            file.setLastModified(time + 60000L * i);
        }
        return root;
    }

    public static void jpeg(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Starts LayoutActivity on the library; nuxDone skips the first-run intro. */
    public static ActivityController<LayoutActivity> start(File library, Intent intent, boolean nuxDone)
            throws ReflectiveOperationException {
        // Drops the cached preferences by reflection, so an earlier test's state does not carry
        // over.
        Field prefs = LayoutPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        if (nuxDone) {
            LayoutPrefs.setNuxCompleted();
        }
        // Frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Sets only the storage root, not the public Pictures folder.
        ShadowEnvironment.setExternalStorageDirectory(library.toPath());
        // Registered before the activity, so its first query finds the library.
        Robolectric.buildContentProvider(PhotoLibraryProvider.class).create("media");
        ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class, intent).setup();
        // The activity's first loads finish before the controller is returned.
        settle(2000);
        return controller;
    }

    /** Moves the clock by the given milliseconds, letting background work finish on the way. */
    public static void settle(long millis) {
        // Rounded up to 50 ms steps; the 10 ms real sleeps let background work post back.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on stepping.
                Thread.currentThread().interrupt();
            }
        }
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN);
    }
}
