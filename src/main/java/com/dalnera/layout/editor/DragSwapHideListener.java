/*
 * Callback for the end of a hide step: cancels the drag on the item the overlay still holds, if
 * its weak reference has not been cleared, then makes the renderer invisible.
 */
package com.dalnera.layout.editor;

import android.view.View;

import com.dalnera.layout.ui.EndCallback;

public final class DragSwapHideListener implements EndCallback {
    final DragSwapRenderer renderer;

    public DragSwapHideListener(DragSwapRenderer renderer) {
        this.renderer = renderer;
    }

    public final void onFinished() {
        DragSwappable swappable = this.renderer.overlay.getDragSwappable();
        if (swappable != null) {
            swappable.onDragCancel();
        }
        this.renderer.setVisibility(View.INVISIBLE);
    }
}
