/*
 * Event pairing a RectLayout and a LayoutView with an integer position; the fields are final, so
 * each event stays fixed after construction, and the class itself may be subclassed.
 */
package com.dalnera.layout;

import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;

public class ViewEvent extends LayoutEvent {
    public final RectLayout layout;
    public final LayoutView view;
    public final int position;

    public ViewEvent(RectLayout layout, LayoutView view, int position) {
        this.layout = layout;
        this.view = view;
        this.position = position;
    }
}
