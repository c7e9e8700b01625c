/*
 * Click handler for the mirror tool: posts a ClearEvent, logs "mirror_tool" to analytics, then
 * flips the mirror button's activated state.
 */
package com.dalnera.layout.editor;

import android.view.View;

import com.dalnera.layout.ClearEvent;

final class MirrorClickListener implements View.OnClickListener {
    final EditorToolsPanel panel;

    MirrorClickListener(EditorToolsPanel panel) {
        this.panel = panel;
    }

    @Override public final void onClick(View v) {
        this.panel.eventBus.post(new ClearEvent());
        this.panel.analytics.logEvent("mirror_tool", null);
        this.panel.mirrorButton.setActivated(!this.panel.mirrorButton.isActivated());
    }
}
