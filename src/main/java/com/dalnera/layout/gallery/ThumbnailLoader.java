/*
 * Loads grid thumbnails for gallery items into two static caches, one for micro and one for mini
 * thumbnails, and delivers them to a callback. load answers from the caches when it can and
 * otherwise hands the work to an executor. loadItem decodes from the media store or from the
 * item's Uri, caches the result and posts it back on the UI thread through BitmapDeliveryTask.
 * Callbacks are held only by weak reference and checked with isLoadingFor before and after
 * decoding, so a callback that is gone or now waits for another item gets nothing.
 */
package com.dalnera.layout.gallery;

import com.facebook.R;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.LruCache;

import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader implements ContextProvider {
    /**
     * Each cache is created with one eighth of the VM's maximum memory as its limit.
     */
    static final LruCache<String, Bitmap> microCache = new BitmapLruCache2((int) (Runtime.getRuntime().maxMemory() / 8));
    static final LruCache<String, Bitmap> miniCache = new BitmapLruCache2((int) (Runtime.getRuntime().maxMemory() / 8));
    static final Class<?> logTag = ThumbnailLoader.class;
    final Activity activity;
    private final Executor executor = GalleryExecutors.get();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
    final int thumbnailSize;

    static void loadItem(ThumbnailLoader loader, GalleryItem item, boolean micro, WeakReference<ThumbnailCallback> reference) {
        Bitmap bitmap = null;
        LruCache<String, Bitmap> cache = micro ? microCache : miniCache;
        ThumbnailCallback callback = reference.get();
        // Decoding is skipped entirely when the callback is gone or no longer waiting for this
        // item.
        if (callback != null && callback.isLoadingFor(item)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int kind = micro ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
            try {
                if (item.fromMediaStore) {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(loader.activity.getContentResolver(), item.mediaId, kind, options);
                    // Micro thumbnails are kept as returned; mini ones are shrunk toward
                    // thumbnailSize.
                    if (!micro) {
                        bitmap = scaleBitmap(bitmap, loader.thumbnailSize);
                    }
                } else {
                    ContentResolver contentResolver = loader.activity.getContentResolver();
                    options.inJustDecodeBounds = true;
                    InputStream boundsStream = contentResolver.openInputStream(item.uri);
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    boundsStream.close();
                    options.inJustDecodeBounds = false;
                    float width = options.outWidth;
                    float height = options.outHeight;
                    // Example: a 4000x3000 image with a thumbnailSize of 264 gives min(15.15,
                    // 11.36) = 11.36, rounded up to 12, and scaleBitmap then finishes the resize.
                    // An image smaller than thumbnailSize gets a sample size of 1.
                    options.inSampleSize = (int) Math.ceil(Math.min(width / loader.thumbnailSize, height / loader.thumbnailSize));
                    InputStream imageStream = contentResolver.openInputStream(item.uri);
                    bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                    bitmap = scaleBitmap(bitmap, loader.thumbnailSize);
                }
            } catch (Exception e) {
                com.facebook.f.a.a_2.a(logTag, "failed to decode thumbnail", e);
            }
            // A null bitmap passed to scaleBitmap throws there and is caught, leaving bitmap null,
            // so the item is marked failed and nothing is cached.
            if (bitmap != null) {
                cache.put(item.key, bitmap);
                item.thumbnailLoadFailed = false;
            } else {
                item.thumbnailLoadFailed = true;
            }
            ThumbnailCallback currentCallback = reference.get();
            // Checked again after decoding because the callback may have been rebound to another
            // item in the meantime.
            if (currentCallback != null && currentCallback.isLoadingFor(item)) {
                loader.activity.runOnUiThread(new BitmapDeliveryTask(loader, reference, item, bitmap));
            }
        }
    }

    public ThumbnailLoader(Activity activity) {
        this.activity = activity;
        Resources resources = activity.getResources();
        // Four tiles and three gaps fill the screen width: at 1080 px wide with an 8 px grid
        // padding, (1080 - 24) / 4 = 264.
        this.thumbnailSize = Math.round((((float) LayoutApplication.getInstance().getResources().getDisplayMetrics().widthPixels) - (((float) resources.getDimensionPixelOffset(R.dimen.grid_padding)) * 3.0f)) / 4.0f);
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    public final void load(GalleryItem item, ThumbnailCallback callback) {
        WeakReference<ThumbnailCallback> ref = new WeakReference<>(callback);
        // A mini hit is delivered synchronously on the caller's thread and ends the request.
        if (miniCache.get(item.key) != null) {
            callback.onBitmapLoaded(item, miniCache.get(item.key));
        } else if (microCache.get(item.key) != null) {
            // Show the micro thumbnail right away and load the larger one later.
            callback.onBitmapLoaded(item, microCache.get(item.key));
            loadDelayed(item, ref);
        } else {
            this.executor.execute(new ThumbnailLoadTask(this, item, ref));
        }
    }

    public final void loadDelayed(GalleryItem item, WeakReference<ThumbnailCallback> ref) {
        this.scheduler.schedule(new ListenerNotifyTask(this, ref, item), 150, TimeUnit.MILLISECONDS);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        // The scale covers targetSize on the shorter side and is capped at 1. Only a bitmap at
        // least 1.2 times that size is scaled down.
        float scale = Math.min(Math.max(((float) targetSize) / ((float) bitmap.getWidth()), ((float) targetSize) / ((float) bitmap.getHeight())), 1.0f);
        // Example: a 512x384 bitmap with a target of 264 gives max(0.516, 0.688) = 0.688, and 1 /
        // 0.688 = 1.45, so it becomes 352x264; a 300x300 bitmap gives 0.88 and 1.14, so it is
        // kept.
        if (1.0f / scale >= 1.2f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }
}
