/*
 * Runs when a countdown ends and asks the camera service for one picture. PhotoCaptureCallback is
 * wrapped in a PictureRectCallback tied to the preview view. The capture runs as a FutureTask on
 * the camera service executor, and its callback receives the time the request was made.
 */
package com.dalnera.layout.camera;

import android.os.SystemClock;

import com.facebook.optic.CameraPreviewView;
import com.facebook.optic.PictureRectCallback;
import com.facebook.optic.TakePictureCallable;
import com.facebook.optic.CameraServiceException;

import java.util.concurrent.FutureTask;

final class ShootRunnable implements Runnable {
  final CameraPanel panel;

  ShootRunnable(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void run() {
    CameraPreviewView view = panel.cameraView;
    PhotoCaptureCallback callback = new PhotoCaptureCallback(this);
    com.facebook.optic.CameraService camera = com.facebook.optic.CameraService.getInstance();
    com.facebook.optic.PairResultCallback wrappedCallback = new PictureRectCallback(view, callback);
    // When canTakePicture() is false the callback gets a "Busy taking photo" failure instead of a
    // capture.
    if (camera.canTakePicture()) {
      // While video is recording and snapshots aren't supported, no capture is submitted and
      // neither callback is invoked.
      if (!camera.recordingVideo || camera.videoSnapshotSupported) {
        camera.previewRunning = false;
        FutureTask task = new FutureTask<>(new TakePictureCallable(camera));
        // The timestamp taken just before submission goes to PictureTakenCallback along with the
        // wrapped callback.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        com.facebook.optic.util.TaskUtils.setCallback(task,
            new com.facebook.optic.PictureTakenCallback(camera, elapsedRealtime, wrappedCallback));
        com.facebook.optic.CameraService.executor.submit(task);
      }
    } else {
      wrappedCallback.onError(new CameraServiceException(camera, "Busy taking photo"));
    }
  }
}
