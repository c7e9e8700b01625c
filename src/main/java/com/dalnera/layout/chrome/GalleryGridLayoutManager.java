package com.dalnera.layout.chrome;

import android.support.v7.widget.GridLayoutManager;

/**
 * The gallery grid's four columns, the count GridSpacingDecoration and GalleryGridSpanSizeLookup
 * lay their spacing and full-width entries out for.
 */
public final class GalleryGridLayoutManager extends GridLayoutManager {
    public GalleryGridLayoutManager() {
        // Four spans per row; the spacing and span-size helpers rely on this count.
        super(4);
    }
}
