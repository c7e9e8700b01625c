/*
 * Receives each capture result and always saves the image bytes. While a burst is active, the
 * panel also blinks, counts the shot and redraws the button arcs, and the count decides between
 * scheduling the next shot and ending the burst. Capture errors are only logged.
 */
package com.dalnera.layout.camera;

import com.facebook.f.a.a_2;
import com.facebook.optic.PairResultCallback;
import com.dalnera.layout.LayoutPrefs;

final class PhotoCaptureCallback implements PairResultCallback {
  final ShootRunnable shootRunnable;

  PhotoCaptureCallback(ShootRunnable shootRunnable) {
    this.shootRunnable = shootRunnable;
  }

  @Override public final void onSuccess(Object imageData, Object frame) {
    byte[] data = (byte[]) imageData;
    CameraPanel.savePhoto(shootRunnable.panel, data);
    if (shootRunnable.panel.shooting) {
      CameraPanel.blinkPhotoTaken(shootRunnable.panel);

      shootRunnable.panel.shotsTaken++;
      shootRunnable.panel.shootButton.setArcs(shootRunnable.panel.shotsTaken, LayoutPrefs.getPhotoBoothShots());

      // With 3 shots set, counts 1 and 2 schedule another shot and count 3 ends the burst.
      if (shootRunnable.panel.shotsTaken < LayoutPrefs.getPhotoBoothShots()) {
        // Haven't finished yet
        CameraPanel.scheduleNextShot(shootRunnable.panel);
        return;
      }

      // We're done.
      CameraPanel.finishShooting(shootRunnable.panel);
    }
  }

  @Override public final void onError(Exception cause) {
    a_2.a(CameraPanel.logTag, "Failed to take photo.", cause);
  }
}
