/*
 * Runs after each shot blink. Once the shot count reaches the configured total, it selects an
 * album in the gallery presenter and posts a ShowEvent.
 */
package com.dalnera.layout.camera;

import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.ShowEvent;
import com.dalnera.layout.ui.EndCallback;

final class ShotsCompleteListener implements EndCallback {
  final CameraPanel panel;

  ShotsCompleteListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onFinished() {
    if (panel.shotsTaken >= LayoutPrefs.getPhotoBoothShots()) {
      // We're done. Open up the gallery.
      panel.galleryController.selectAlbum(-2147483646, true);
      panel.eventBus.post(new ShowEvent());
    }
  }
}
