package com.dalnera.ui.text;

import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * Loads the app's text typeface from its assets once and shares it.
 */
public final class TypefaceProvider {

    private static Typeface typeface;

    private TypefaceProvider() {
    }

    /**
     * Synchronized so two first calls don't both load the asset; later calls return the same
     * typeface and ignore resources.
     */
    public static synchronized Typeface getTypeface(Resources resources) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), "FreigSanProLig.otf");
        }
        return typeface;
    }
}
