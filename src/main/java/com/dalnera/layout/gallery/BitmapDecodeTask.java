/*
 * Decodes one gallery item into a bitmap sized for a requested box on a background thread, then
 * hands it to every caller waiting on the same key. doInBackground first reads only the image
 * bounds, picks a power-of-two sample size, decodes, then rotates and shrinks the result in one
 * matrix pass. onPostExecute runs on the UI thread, stores a non-null bitmap in
 * ThumbnailLoader2.cache, and completes or cancels the completion sources that the owner keeps in
 * pendingLoads under this key.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.dalnera.layout.bounds.ExifOrientationReader;
import com.dalnera.layout.bounds.ThreadUtil;

import java.util.Set;

final class BitmapDecodeTask extends AsyncTask {
    final boolean centerCrop;
    final String key;
    final GalleryItem request;
    final int reqHeight;
    final int reqWidth;
    final ThumbnailLoader2 owner;

    BitmapDecodeTask(ThumbnailLoader2 owner, GalleryItem request, int reqWidth, int reqHeight, boolean centerCrop, String key) {
        this.owner = owner;
        this.request = request;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.centerCrop = centerCrop;
        this.key = key;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        super.onPostExecute(bitmap);
        ThreadUtil.assertOnUiThread();
        // If the owner holds no set for this key, the result is neither cached nor delivered.
        Set set = (Set) this.owner.pendingLoads.get(this.key);
        if (set != null) {
            Class tag;
            Integer pendingCount;
            String loadKey;
            // A null bitmap means decoding failed, so waiters are cancelled rather than given a
            // result.
            if (bitmap != null) {
                tag = ThumbnailLoader2.TAG;
                pendingCount = Integer.valueOf(set.size());
                loadKey = this.key;
                ThumbnailLoader2.cache.put(this.key, bitmap);
                for (a.TaskCompletionSource source : (Set<a.TaskCompletionSource>) set) {
                    source.setResult(new android.util.Pair(this.request, bitmap));
                }
            } else {
                tag = ThumbnailLoader2.TAG;
                pendingCount = Integer.valueOf(set.size());
                loadKey = this.key;
                for (a.TaskCompletionSource source : (Set<a.TaskCompletionSource>) set) {
                    source.setCancelled();
                }
            }
            // The set is emptied and its entry dropped, so these completion sources cannot be
            // completed a second time through this map.
            set.clear();
            this.owner.pendingLoads.remove(this.key);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        int keepHalving;
        GalleryItem galleryItem = this.request;
        int reqWidth = this.reqWidth;
        int reqHeight = this.reqHeight;
        boolean centerCrop = this.centerCrop;
        ThreadUtil.assertNotOnUiThread();
        // galleryItem.orientation, which the rotation below uses, is read after this call.
        ExifOrientationReader.readExif(galleryItem);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeItem fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        ThumbnailLoader2.decodeItem(galleryItem, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize = 1;
        // Double the sample size while the decoded image stays larger than requested.
        while (true) {
            // With centerCrop, halving continues only while both sides stay more than twice the
            // request, so the decoded image still covers the box; otherwise it continues while
            // either side does. Example: a 1600x1200 source and a 200x200 request: at 1, 400 <
            // 1600 and 400 < 1200 gives 2; at 2, 800 < 1600 and 800 < 1200 gives 4; at 4, 1600 is
            // not below 1600, so the loop stops at 4, about 400x300.
            if (centerCrop) {
                if (((float) reqWidth) * ((float) (sampleSize * 2)) < ((float) outWidth) && ((float) reqHeight) * ((float) (sampleSize * 2)) < ((float) outHeight)) {
                    keepHalving = 1;
                } else {
                    keepHalving = 0;
                }
            } else if (((float) reqWidth) * ((float) (sampleSize * 2)) < ((float) outWidth) || ((float) reqHeight) * ((float) (sampleSize * 2)) < ((float) outHeight)) {
                keepHalving = 1;
            } else {
                keepHalving = 0;
            }
            if (keepHalving == 0) {
                break;
            }
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = ThumbnailLoader2.decodeItem(galleryItem, options);
        if (bitmap != null) {
            float scale;
            float widthScale = ((float) reqWidth) / ((float) bitmap.getWidth());
            float heightScale = ((float) reqHeight) / ((float) bitmap.getHeight());
            if (centerCrop) {
                scale = Math.max(widthScale, heightScale);
            } else {
                scale = Math.min(widthScale, heightScale);
            }
            // Continuing that example, centerCrop gives max(0.5, 0.667) = 0.667 and about 267x200,
            // while the other case gives min = 0.5 and 200x150. Capping at 1 means a bitmap
            // smaller than the box is never enlarged.
            scale = Math.min(scale, 1.0f);
            ExifOrientationReader.readExif(galleryItem);
            // With no rotation and no scaling the decoded bitmap is returned as is; otherwise the
            // rotated, scaled copy replaces it and the source is recycled to free its pixels.
            if (galleryItem.orientation != 0 || scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) galleryItem.orientation);
                matrix.postScale(scale, scale);
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Class tag = ThumbnailLoader2.TAG;
                Object[] logArgs = new Object[]{Integer.valueOf(galleryItem.orientation), Float.valueOf(scale), Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()), Integer.valueOf(transformed.getWidth()), Integer.valueOf(transformed.getHeight())};
                bitmap.recycle();
                bitmap = transformed;
            }
            if (bitmap != null) {
                Class tag = ThumbnailLoader2.TAG;
                Object[] logArgs = new Object[]{Integer.valueOf(reqWidth), Integer.valueOf(reqHeight), Integer.valueOf(outWidth), Integer.valueOf(outHeight), Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()), Float.valueOf(scale), Integer.valueOf(options.inSampleSize), Boolean.valueOf(centerCrop)};
            }
        }
        return bitmap;
    }
}
