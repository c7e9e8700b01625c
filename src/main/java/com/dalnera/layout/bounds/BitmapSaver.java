/*
 * Writes a bitmap as a full-quality JPEG to a new layout media file on the MediaFiles executor
 * thread. After closing the stream, it stamps software and make EXIF tags into the file. If a
 * callback was given, it then posts a BitmapSaveNotifier carrying the result flag and file.
 */
package com.dalnera.layout.bounds;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaver implements Runnable {
    final Bitmap bitmap;
    final SaveCallback callback;
    /**
     * Starts false and is set only by the compress call, so an exception before or during compress
     * reports failure.
     */
    boolean saved;

    BitmapSaver(Bitmap bitmap, SaveCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File file = MediaFiles.getLayoutFile(com.facebook.optic.a.MediaType.MEDIA_TYPE_IMAGE);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Set from what compress reports; EXIF errors later never clear it.
            this.saved = this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            com.facebook.f.a.a_2.a(MediaFiles.TAG, "failed to save bitmap", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    // EXIF is rewritten only after close, so the attributes go into the finished
                    // JPEG. This runs whenever the stream was opened, even if compress failed.
                    ExifInterface exifInterface = new ExifInterface(file.getCanonicalPath());
                    exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, "Layout from Example Studio");
                    exifInterface.setAttribute(ExifInterface.TAG_MAKE, "Layout from Example Studio");
                    exifInterface.saveAttributes();
                } catch (IOException e2) {
                    com.facebook.f.a.a_2.a(MediaFiles.TAG, "failed to close output stream", e2);
                }
            }
        }
        // With no callback, the work still happens, but nobody is told the result.
        if (this.callback != null) {
            // The result is handed to ThreadUtil.runOnUiThread rather than reported from this
            // executor thread.
            ThreadUtil.runOnUiThread(new BitmapSaveNotifier(this, this.saved, file));
        }
    }
}
