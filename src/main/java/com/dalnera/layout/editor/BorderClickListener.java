/*
 * Click handler for the border tool: posts a RefreshEvent, logs "border_tool" to analytics, then
 * flips the button's activated state.
 */
package com.dalnera.layout.editor;

import android.view.View;

import com.dalnera.layout.RefreshEvent;

final class BorderClickListener implements View.OnClickListener {
    final EditorToolsPanel panel;

    BorderClickListener(EditorToolsPanel panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        this.panel.eventBus.post(new RefreshEvent());
        this.panel.analytics.logEvent("border_tool", null);
        this.panel.borderButton.setActivated(!this.panel.borderButton.isActivated());
    }
}
