/*
 * Item animator that keeps DefaultItemAnimator's behavior unchanged; the private constructor
 * ignores its byte argument.
 */
package com.dalnera.layout.chrome;

import android.support.v7.widget.DefaultItemAnimator;

public final class GalleryItemAnimator extends DefaultItemAnimator {
    public GalleryItemAnimator() {
        this((byte) 0);
    }

    private GalleryItemAnimator(byte b) {
    }
}
