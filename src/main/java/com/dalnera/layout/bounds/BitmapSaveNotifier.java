/*
 * Delivers the outcome of a BitmapSaver run to its callback. The saver posts it to the UI thread,
 * and run calls onSuccess with the file or onFailure.
 */
package com.dalnera.layout.bounds;

import java.io.File;

final class BitmapSaveNotifier implements Runnable {
    final BitmapSaver saver;
    final boolean saved;
    final File file;

    BitmapSaveNotifier(BitmapSaver saver, boolean saved, File file) {
        this.saver = saver;
        this.saved = saved;
        this.file = file;
    }

    @Override
    public final void run() {
        // The flag is copied from the saver when the notifier is built, so later changes to
        // saver.saved are not seen here.
        if (this.saved) {
            this.saver.callback.onSuccess(this.file);
        } else {
            this.saver.callback.onFailure();
        }
    }
}
