/*
 * Finishes saving a rendered layout bitmap. On success it marks the layout view's changes saved,
 * stores the file path in LayoutPrefs, posts ModeChangedEvent(true) and asks the media scanner to
 * index the file; on failure it posts ModeChangedEvent(false). Both paths recycle the bitmap last,
 * once nothing else here needs it.
 */
package com.dalnera.layout.editor;

import android.graphics.Bitmap;

import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.ModeChangedEvent;
import com.dalnera.layout.bounds.MediaFiles;
import com.dalnera.layout.bounds.SaveCallback;

import java.io.File;

final class BitmapSaveCallback implements SaveCallback {
    final Bitmap bitmap;
    final EditorLayoutListener owner;

    BitmapSaveCallback(EditorLayoutListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public final void onSuccess(File saveFile) {
        this.owner.presenter.layoutView.setModificationsSaved(true);
        LayoutPrefs.setLastSavedPhotoPath(saveFile.getPath());
        this.owner.presenter.eventBus.post(new ModeChangedEvent(true));
        MediaFiles.scanFile(this.owner.presenter.layoutView.getContext(), saveFile);
        this.bitmap.recycle();
    }

    public final void onFailure() {
        this.owner.presenter.eventBus.post(new ModeChangedEvent(false));
        this.bitmap.recycle();
    }
}
