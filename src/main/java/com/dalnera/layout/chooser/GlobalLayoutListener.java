/*
 * Collapses the owning panel without animation on the first global layout pass, then removes
 * itself so later layouts leave the panel alone.
 */
package com.dalnera.layout.chooser;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutChooserPanel panel;

    GlobalLayoutListener(LayoutChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onGlobalLayout() {
        panel.setExpanded(false, false);
        panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
