/*
 * An LruCache whose limit counts bitmap bytes rather than entries, so maxSize is a byte budget.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache2
extends LruCache {
    public BitmapLruCache2(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(Object object, Object object2) {
        return ((Bitmap)object2).getByteCount();
    }
}
