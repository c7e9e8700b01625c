/*
 * Checks whether a rectangle whose right or bottom edge is still below 1 may change size by a
 * delta, keeping its width or height, less the delta, at 0.0625 or more.
 */
package com.dalnera.layout.bounds;

import android.graphics.RectF;

/**
 * Helpers to test Rect bounds
 */
public final class RectBounds {
    public static boolean canGrowHorizontally(final RectF bounds, final float deltaX) {
        return !(bounds.right >= 1f || bounds.width() <= 0.0625f && deltaX > 0f || bounds.width() - deltaX < 0.0625f);
    }

    public static boolean canGrowVertically(final RectF bounds, final float deltaY) {
        return !(bounds.bottom >= 1f || bounds.height() < 0.0625f && deltaY > 0f || bounds.height() - deltaY < 0.0625f);
    }
}
