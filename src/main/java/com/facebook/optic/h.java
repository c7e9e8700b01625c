package com.facebook.optic;

import java.util.concurrent.Callable;

/**
 * Releases the camera of {@link #cameraService}, if it is open.
 */
public final class h implements Callable<Void> {

  final CameraService cameraService;

  public h(final CameraService cameraService) {
    this.cameraService = cameraService;
  }

  @Override
  public Void call() {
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
