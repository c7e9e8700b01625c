package com.dalnera.layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import photolibrary.PhotoLibraryProvider;

/**
 * Starts the app the way Android does, under Robolectric: the photo library serves the folder
 * given as -Dphotos, the preferences are kept in -Dprefs between starts, and -Dsend names image
 * files to hand in as a send intent. After the app settles it prints the mode and writes a PNG of
 * the window to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLayout {

    @Test
    public void start() throws IOException {
        // Relative defaults resolve against the working directory.
        File photos = new File(System.getProperty("photos", "photos")).getAbsoluteFile();
        File prefs = new File(System.getProperty("prefs", "target/prefs")).getAbsoluteFile();
        File screenshot = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        File appPrefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        // Preferences of the last start go in before the activity is built, so it reads them.
        copy(prefs, appPrefs);

        // Frames come only as the clock moves, as on a device, so running animations don't spin.
        ShadowChoreographer.setPaused(true);
        // Both storage roots point at the photo folder, so every lookup of media sees the same
        // files.
        ShadowEnvironment.setExternalStorageDirectory(photos.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(photos.toPath());
        // The device's one camera, which the photo booth opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registered under "media" before the activity starts, so its first query finds the
        // library.
        Robolectric.buildContentProvider(PhotoLibraryProvider.class).create("media");
        Activity activity = Robolectric.buildActivity(LayoutActivity.class, intent()).setup().get();
        // Three seconds of clock unless -Dseconds says otherwise.
        settle(Integer.parseInt(System.getProperty("seconds", "3")));

        System.out.println("mode: " + LayoutServices.get(activity).getModeController().currentState);
        // Drawn as the device's renderer draws the window, so views see their own canvas size.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The copy finishes only when the main looper is idled next, before the bitmap is written.
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // Makes target/ or any other parent on a first run.
        screenshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
        // Written back after the run, so the next start sees what this one saved.
        copy(appPrefs, prefs);
    }

    private static Intent intent() {
        // Empty means a plain launch; several paths are comma-separated.
        String send = System.getProperty("send", "");
        if (send.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN);
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : send.split(",")) {
            uris.add(Uri.fromFile(new File(path).getAbsoluteFile()));
        }
        // One file goes as ACTION_SEND with a single stream; two or more as ACTION_SEND_MULTIPLE
        // with a list.
        if (uris.size() == 1) {
            return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** Lets the clock and the app's background work run for the given seconds. */
    static void settle(int seconds) {
        // Ten 100 ms clock steps per second; the 20 ms real sleeps let background threads post
        // their results.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on stepping.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // Null when the folder is missing, e.g. a first run with no saved preferences.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
