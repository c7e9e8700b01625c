/*
 * Event carrying a DragSwappable target with x and y float values, all set by the constructor.
 */
package com.dalnera.layout;

import com.dalnera.layout.editor.DragSwappable;

public final class TransformEvent extends LayoutEvent {
    public DragSwappable target;
    public float x;
    public float y;

    public TransformEvent(DragSwappable target, float x, float y) {
        this.target = target;
        this.x = x;
        this.y = y;
    }
}
