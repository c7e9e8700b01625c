/*
 * Event carrying two DragSwappable references, kept in the order given as first and second.
 */
package com.dalnera.layout;

import com.dalnera.layout.editor.DragSwappable;

public final class SwapEvent extends LayoutEvent {
    public DragSwappable first;
    public DragSwappable second;

    public SwapEvent(DragSwappable first, DragSwappable second) {
        this.first = first;
        this.second = second;
    }
}
