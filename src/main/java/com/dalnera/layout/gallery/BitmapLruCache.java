/*
 * LRU cache of bitmaps that counts each entry by its byte count, so maxSize is a byte limit.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(Object key, Object obj) {
        return ((Bitmap) obj).getByteCount();
    }
}
