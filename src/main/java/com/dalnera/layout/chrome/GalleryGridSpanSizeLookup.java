/*
 * Span lookup for the gallery grid that asks the adapter for each position's media index, giving
 * non-media positions four spans and media items one.
 */
package com.dalnera.layout.chrome;

import android.support.v7.widget.GridLayoutManager;

import com.dalnera.layout.gallery.GalleryAdapter;

public final class GalleryGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final GalleryAdapter spanSizeProvider;

    public GalleryGridSpanSizeLookup(GalleryAdapter spanSizeProvider) {
        this.spanSizeProvider = spanSizeProvider;
    }

    // Positions without a media index span 4 columns; all others span one.
    @Override
    public final int getSpanSize(int position) {
        return this.spanSizeProvider.getMediaIndex(position) < 0 ? 4 : 1;
    }
}
