/*
 * Stops the preview of an open camera and releases it, then clears the service's camera, preview
 * flag and zoom controller, so the service reads as closed afterwards.
 */
package com.facebook.optic;

import java.util.concurrent.Callable;

/**
 * Releases the camera of {@link #cameraService}, if it is open.
 */
public final class ReleaseCameraCallable implements Callable<Void> {

  final CameraService cameraService;

  public ReleaseCameraCallable(final CameraService cameraService) {
    this.cameraService = cameraService;
  }

  @Override
  public Void call() {
    // With no camera open the call does nothing, so releasing twice is harmless.
    if (cameraService.camera != null) {
      cameraService.previewRunning = false;
      cameraService.camera.stopPreview();
      cameraService.camera.release();
      cameraService.camera = null;
      cameraService.zoomController = null;
    }
    return null;
  }
}
