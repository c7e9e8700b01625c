package com.dalnera.layout.editor;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Item that can be dragged and swapped. SwappableOverlay calls drawOnOverlay to paint it on the
 * overlay canvas.
 */
public interface DragSwappable {
    void drawOnOverlay(Canvas canvas);
    RectF getBounds();
    Object getKey();
    void onDragExit();
    void onDragCancel();
    void onDragEnter();
    void onSwapStart();
    void onSwapEnd();
}
