/*
 * Relays page events from the chooser strip to the panel's indicator: scroll position and offset
 * are written straight into it before a redraw, and count changes resize it.
 */
package com.dalnera.layout.chooser;

import com.dalnera.layout.ui.PageListener;
import com.dalnera.layout.ui.ViewSpring;

final class PageChangeListener implements PageListener {
    final LayoutChooserPanel panel;

    PageChangeListener(LayoutChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onPageScrolled(int position, float offset) {
        panel.pageIndicator.currentPage = position;
        panel.pageIndicator.pageOffset = offset;
        panel.pageIndicator.invalidate();
    }

    @Override
    public final void onPageCountChanged(int pageCount) {
        panel.pageIndicator.setNumPages(pageCount);
    }

    /**
     * Enabled scrolling fades the indicator in and the drag handle out, the reverse when disabled;
     * each fade starts from the view's current alpha.
     */
    @Override
    public final void onScrollEnabledChanged(boolean enabled) {
        ViewSpring.of(panel.pageIndicator)
            .reset()
            .setAlphaRange(panel.pageIndicator.getAlpha(), enabled ? 1 : 0)
            .start();
        ViewSpring.of(panel.dragHandle)
            .reset()
            .setAlphaRange(panel.dragHandle.getAlpha(), !enabled ? 1 : 0)
            .start();
    }
}
