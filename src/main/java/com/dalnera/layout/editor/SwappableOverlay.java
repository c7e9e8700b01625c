/*
 * View that paints the item currently being dragged by calling its drawOnOverlay on each draw. The
 * item is held through a weak reference, so getDragSwappable returns null when none was set or
 * when the item has been collected, and then nothing is drawn.
 */
package com.dalnera.layout.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.lang.ref.WeakReference;

public final class SwappableOverlay extends View {
    public final DragSwapRenderer renderer;
    public WeakReference<DragSwappable> swappableRef;

    SwappableOverlay(DragSwapRenderer renderer, Context context, byte b) {
        this(renderer, context);
    }

    private SwappableOverlay(DragSwapRenderer renderer, Context context) {
        super(context);
        this.renderer = renderer;
    }

    public final DragSwappable getDragSwappable() {
        if (this.swappableRef != null) {
            return this.swappableRef.get();
        }
        return null;
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DragSwappable swappable = getDragSwappable();
        if (swappable != null) {
            swappable.drawOnOverlay(canvas);
        }
    }
}
