/*
 * Takes a still picture on the calling thread. It checks that the camera is open, marks the
 * service busy and sets the JPEG rotation, then blocks until the bytes arrive and restarts the
 * preview before returning them.
 */
package com.facebook.optic;

import android.hardware.Camera;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Takes a picture with the camera of {@link #cameraService} and returns its JPEG bytes; the
 * preview, which taking a picture stops, is started again.
 */
public final class TakePictureCallable implements Callable<byte[]> {

  final CameraService cameraService;

  public TakePictureCallable(final CameraService cameraService) {
    this.cameraService = cameraService;
  }

  @Override
  public byte[] call() throws InterruptedException {
    if (!cameraService.isCameraOpen()) {
      throw new CameraServiceException(cameraService, "Failed to take picture.");
    }
    cameraService.busy = true;
    // The rotation is set on the parameters and applied before takePicture, so the picture is
    // taken with the current rotation.
    cameraService.parameters().setRotation(cameraService.getPictureRotation());
    cameraService.applyParameters(true);

    // The one-slot array lets the anonymous callback hand the bytes out, and the latch makes call
    // wait until they are there.
    final byte[][] picture = new byte[1][];
    final CountDownLatch taken = new CountDownLatch(1);
    cameraService.camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(final byte[] data, final Camera camera) {
        picture[0] = data;
        taken.countDown();
      }
    });
    taken.await();
    cameraService.camera.startPreview();
    cameraService.previewRunning = true;
    return picture[0];
  }
}
