/*
 * Writes a caller-supplied byte array as-is to a new photo booth media file, on the MediaFiles
 * executor thread. It reports the result to an optional callback: through a ByteSaveNotifier on
 * the UI thread after a write attempt.
 */
package com.dalnera.layout.bounds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ByteSaver implements Runnable {
    final SaveCallback callback;
    final byte[] data;

    ByteSaver(SaveCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        File file = MediaFiles.getPhotoBoothFile(com.facebook.optic.a.MediaType.MEDIA_TYPE_IMAGE);
        // When no file can be had, failure is reported at once on the executor thread, not through
        // the UI-thread notifier.
        if (file == null) {
            if (this.callback != null) {
                this.callback.onFailure();
                return;
            }
            return;
        }
        FileOutputStream fos = null;
        // Becomes true only after write and close both succeed; any IOException leaves it false.
        boolean saved = false;
        try {
            fos = new FileOutputStream(file);
            fos.write(this.data);
            fos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            // reported to the callback as a failure
        } catch (IOException e3) {
            // reported to the callback as a failure
        } finally {
            // After a successful close in the try block, closing again here does nothing for a
            // FileOutputStream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
        }
        if (this.callback != null) {
            ThreadUtil.runOnUiThread(new ByteSaveNotifier(this, saved, file));
        }
    }
}
