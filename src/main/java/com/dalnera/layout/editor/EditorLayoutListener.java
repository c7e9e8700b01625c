/*
 * Callback for the offscreen layout view used for saving. Before layout it moves the view left by
 * its own width so it is drawn out of sight. After a draw with a save pending, it clears the flag
 * first so later draws do not save again, renders the view into a new ARGB_8888 bitmap of the
 * view's size, resets its images and hides it. It then hands the bitmap to MediaFiles with a
 * BitmapSaveCallback, which recycles it.
 */
package com.dalnera.layout.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalnera.layout.bounds.MediaFiles;
import com.dalnera.layout.layout.LayoutCallback;
import com.dalnera.layout.layout.LayoutView;

final class EditorLayoutListener implements LayoutCallback {
    final EditorPresenter presenter;

    EditorLayoutListener(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    public final void onPreLayout(LayoutView view) {
        view.setTranslationX(-view.getWidth());
    }

    public final void onPostDraw(LayoutView view) {
        if (this.presenter.pendingSave) {
            this.presenter.pendingSave = false;
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            view.resetImages();
            view.setVisibility(View.GONE);
            MediaFiles.saveBitmap(bitmap, new BitmapSaveCallback(this, bitmap));
        }
    }
}
