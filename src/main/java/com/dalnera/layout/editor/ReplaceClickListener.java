/*
 * Click handler for the replace tool; it only posts a FolderEvent, with no logging and no state
 * change.
 */
package com.dalnera.layout.editor;

import android.view.View;

import com.dalnera.layout.FolderEvent;

final class ReplaceClickListener implements View.OnClickListener {
    final EditorToolsPanel panel;

    ReplaceClickListener(EditorToolsPanel panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        this.panel.eventBus.post(new FolderEvent());
    }
}
