/*
 * Collects saved photo files on the panel. Once their number equals the configured shot count, it
 * has MediaFiles scan each one and posts a FilesAddedEvent with a copy of the list. Null results
 * are dropped and failures are ignored.
 */
package com.dalnera.layout.camera;

import com.dalnera.layout.FilesAddedEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.bounds.MediaFiles;
import com.dalnera.layout.bounds.SaveCallback;

import java.io.File;
import java.util.ArrayList;

final class PhotoSavedListener implements SaveCallback {
  final CameraPanel panel;

  PhotoSavedListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onSuccess(File savedFile) {
    if (savedFile == null || savedFile.getAbsolutePath() == null) {
      return;
    }

    panel.savedPhotos.add(savedFile);
    // Testing for equality makes the event fire once, when the count reaches the setting exactly.
    if (panel.savedPhotos.size() == LayoutPrefs.getPhotoBoothShots()) {
      for (File file : panel.savedPhotos) {
        MediaFiles.scanFile(panel.getContext(), file);
      }

      panel.eventBus.post(
          new FilesAddedEvent(new ArrayList<File>(panel.savedPhotos)));
    }
  }

  @Override public final void onFailure() {
  }
}
