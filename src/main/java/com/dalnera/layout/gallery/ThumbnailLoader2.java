/*
 * A single loader instance decodes photo bitmaps on one background thread and caches them in an
 * LRU cache. The cache key combines the item key, the requested size and the cover flag.
 * Concurrent requests for the same key share a single decode through pendingLoads, which maps each
 * key to the completion sources waiting for it. loadBitmap must be called on the UI thread.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import a.Task;
import a.TaskCompletionSource;

import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.bounds.ThreadUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThumbnailLoader2 {
    static final Class<?> TAG = ThumbnailLoader2.class;
    private static ThumbnailLoader2 instance = null;
    static final android.support.v4.util.LruCache<String, Bitmap> cache;

    static {
        // Sized with half of the maximum heap size
        cache = new BitmapLruCache((int)(Runtime.getRuntime().maxMemory() / 2L));
    }

    private final int screenWidth;
    final HashMap pendingLoads;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static ThumbnailLoader2 getInstance() {
        // Created on first call; every later call returns that same instance.
        if (instance == null) {
            instance = new ThumbnailLoader2();
        }

        return instance;
    }

    private ThumbnailLoader2() {
        // Display width is read once here and used for every thumbnail request.
        this.screenWidth = LayoutApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        this.pendingLoads = new HashMap<>();
    }

    public final Task<android.util.Pair<GalleryItem, Bitmap>> loadThumbnail(GalleryItem item) {
        // Thumbnails are square at screen width, e.g. 1080 wide asks for 1080x1080 without
        // preserving aspect ratio.
        return this.loadBitmap(item, this.screenWidth, this.screenWidth, false);
    }

    public final Task<android.util.Pair<GalleryItem, Bitmap>> loadBitmap(GalleryItem item, int width, int height, boolean preserveAspectRatio) {
        ThreadUtil.assertOnUiThread();
        TaskCompletionSource tcs = Task.create();
        // Cache key from item and dimensions
        String coverSuffix = preserveAspectRatio ? ":cover" : "";
        // For item key K, a 200 by 300 request gives "K:200x300", or "K:200x300:cover" when aspect
        // ratio is preserved.
        String cacheKey = item.key + ":" + width + "x" + height + coverSuffix;
        Bitmap cached = cache.get(cacheKey);
        if (cached != null) {
            // On a cache hit the returned task has already completed.
            tcs.setResult(new android.util.Pair(item, cached));
        } else {
            // Requests for the same key wait for a single decode
            Set pending = (Set)this.pendingLoads.get(cacheKey);
            // The first request for a key creates the waiting set and starts a decode; later
            // requests for that key only join the set.
            if (pending == null) {
                pending = new HashSet<>();
                pending.add(tcs);
                this.pendingLoads.put(cacheKey, pending);
                BitmapDecodeTask decodeTask = new BitmapDecodeTask(this, item, width, height, preserveAspectRatio, cacheKey);
                // The executor has one thread, so decodes run one at a time in submission order.
                decodeTask.executeOnExecutor(this.executor, new Void[0]);
            } else {
                pending.add(tcs);
            }
        }

        return tcs.task;
    }

    /**
     * The options go straight to BitmapFactory, so settings such as sampling or bounds-only
     * decoding apply.
     */
    public static Bitmap decodeItem(GalleryItem item, BitmapFactory.Options options) {
        return decodeUri(item.uri, options);
    }

    private static Bitmap decodeUri(Uri photoUri, BitmapFactory.Options options) {
        InputStream inputStream = null;

        Bitmap bitmap;
        try {
            inputStream = LayoutApplication.getInstance().getContentResolver().openInputStream(photoUri);
            // decodeStream returns null when the data cannot be decoded, and that null is returned
            // as is.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            return bitmap;
        } catch (FileNotFoundException e) {
            com.facebook.f.a.a_2.a(TAG, e, "failed to read photo from uri");
            // An unopenable uri is logged and yields null instead of an exception; the finally
            // block still closes any stream that was opened.
            bitmap = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    com.facebook.f.a.a_2.a(TAG, e, "io exception closing InputStream during photo load");
                }
            }

        }

        return bitmap;
    }
}
