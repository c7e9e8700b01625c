package com.dalnera.layout.editor;

import android.view.View;

import com.facebook.az;

/**
 * Finds the renderer by id in the given view. The cast throws if that view is another type.
 */
public final class DragSwapHolder {
    public final DragSwapRenderer renderer;

    public DragSwapHolder(View view) {
        this.renderer = (DragSwapRenderer) view.findViewById(az.drag_drop_renderer);
    }
}
