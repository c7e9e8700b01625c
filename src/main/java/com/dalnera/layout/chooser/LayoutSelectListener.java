/*
 * Tap handler for one preview in the chooser strip: a tap posts a ViewEvent with that preview's
 * layout, view and strip index on the chooser's bus and reports the tap as handled.
 */
package com.dalnera.layout.chooser;

import com.dalnera.layout.ViewEvent;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;
import com.dalnera.layout.ui.TapHandler;

final class LayoutSelectListener implements TapHandler {
    final LayoutChooser chooser;
    final RectLayout layout;
    final LayoutView view;
    final int index;

    LayoutSelectListener(LayoutChooser chooser, RectLayout rectLayout, LayoutView layoutView, int index) {
        this.chooser = chooser;
        this.layout = rectLayout;
        this.view = layoutView;
        this.index = index;
    }

    @Override
    public final boolean onTap() {
        chooser.eventBus.post(new ViewEvent(layout, view, index));
        return true;
    }
}
