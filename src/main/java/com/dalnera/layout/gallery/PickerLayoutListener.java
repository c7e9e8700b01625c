/*
 * On every global layout pass, reapplies the folder picker's spring state by passing the picker's
 * own spring to its onSpringUpdate.
 */
package com.dalnera.layout.gallery;

import android.view.ViewTreeObserver;

final class PickerLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    final FolderPicker picker;

    PickerLayoutListener(FolderPicker folderPicker) {
        this.picker = folderPicker;
    }

    @Override
    public final void onGlobalLayout() {
        this.picker.onSpringUpdate(this.picker.spring);
    }
}
