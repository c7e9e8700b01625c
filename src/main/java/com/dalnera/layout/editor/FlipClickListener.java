/*
 * Click handler for the flip tool: posts a ProgressEvent, logs "flip_tool" to analytics, then
 * flips the button's activated state.
 */
package com.dalnera.layout.editor;

import android.view.View;

import com.dalnera.layout.ProgressEvent;

final class FlipClickListener implements View.OnClickListener {
    final EditorToolsPanel panel;

    FlipClickListener(EditorToolsPanel panel) {
        this.panel = panel;
    }

    @Override public final void onClick(View v) {
        this.panel.eventBus.post(new ProgressEvent());
        this.panel.analytics.logEvent("flip_tool", null);
        this.panel.flipButton.setActivated(!this.panel.flipButton.isActivated());
    }
}
