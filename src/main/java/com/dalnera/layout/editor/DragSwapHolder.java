/*
 * Finds the drag-and-drop renderer inside a given view once and keeps it in a field for later use.
 */
package com.dalnera.layout.editor;

import com.facebook.R;
import android.view.View;


public final class DragSwapHolder {
    public final DragSwapRenderer renderer;

    public DragSwapHolder(View view) {
        this.renderer = (DragSwapRenderer) view.findViewById(R.id.drag_drop_renderer);
    }
}
