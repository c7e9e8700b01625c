package com.dalnera.layout.editor;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Item that can be dragged and swapped. SwappableOverlay calls draw2 to paint it on the overlay
 * canvas.
 */
public interface DragSwappable {
    void draw2(Canvas canvas);
    RectF getBounds();
    Object getKey();
    void onDragStart();
    void onDragCancel();
    void onDrop();
    void onSwapStart();
    void onSwapEnd();
}
