/*
 * Click handler set on the editor container that clears the layout view's selection whenever the
 * container is tapped.
 */
package com.dalnera.layout.editor;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {
    final EditorPresenter presenter;

    ClearSelectionClickListener(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    public final void onClick(View v) {
        this.presenter.layoutView.clearSelection();
    }
}
