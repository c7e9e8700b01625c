/*
 * Static helpers for media files. They save bitmaps or raw bytes in the background, return output
 * files in named folders, and ask the media scanner to index a file. Both save methods queue work
 * on one shared single-thread executor, and the saver classes report back through SaveCallback.
 */
package com.dalnera.layout.bounds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaFiles {
    /**
     * Used as the log tag by the saver classes.
     */
    static final Class<?> TAG = MediaFiles.class;
    /**
     * One worker thread means saves run one at a time in submission order and never write
     * concurrently.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void saveBitmap(Bitmap bitmap, SaveCallback callback) {
        executor.execute(new BitmapSaver(bitmap, callback));
    }

    public static void saveBytes(byte[] data, SaveCallback callback) {
        executor.execute(new ByteSaver(callback, data));
    }

    /**
     * Each getter picks a fixed folder name: Photo Booth, Layout, or layout_imports plus a
     * caller-given name.
     */
    public static File getPhotoBoothFile(com.facebook.optic.a.MediaType mediaType) {
        return com.facebook.optic.a.OutputMediaFiles.getFile(mediaType, "Photo Booth");
    }

    public static File getLayoutFile(com.facebook.optic.a.MediaType mediaType) {
        return com.facebook.optic.a.OutputMediaFiles.getFile(mediaType, "Layout");
    }

    public static File getImportFile(com.facebook.optic.a.MediaType mediaType, String name) {
        return com.facebook.optic.a.OutputMediaFiles.getFile(mediaType, "layout_imports", name);
    }

    public static void scanFile(Context context, File file) {
        scanUri(context, Uri.fromFile(file));
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the uri as data, so the platform media
     * scanner indexes the file and gallery apps can see it.
     */
    public static void scanUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
