/*
 * Wraps a picture-taking callback. On success it reads the picture size from the open camera's
 * parameters and the focus rectangle from the service. It then builds a PictureFrame from these,
 * the view's bounds and the capture rotation, and passes the image bytes with that frame to the
 * wrapped callback. If the camera is no longer open, or capture fails, the wrapped callback gets
 * an error instead.
 */
package com.facebook.optic;

import android.graphics.Rect;

/**
 * Intercepts the picture taking callback to add the picture rect to it.
 */
public final class PictureRectCallback implements PairResultCallback<byte[], Integer> {

  final CameraPreviewView view;

  /**
   * Raw type, so the second success value can be a PictureFrame instead of the Integer rotation
   * this callback receives.
   */
  final PairResultCallback callback;

  /** Constructor of the callback. */
  public PictureRectCallback(final CameraPreviewView view, final PairResultCallback callback) {
    this.view = view;
    this.callback = callback;
  }

  @Override
  public void onSuccess(byte[] data, Integer rotation) {

    final CameraService cameraService = CameraService.getInstance();
    if (cameraService.isCameraOpen()) {
      final CameraParameters parameters =
          CameraParameters.get(cameraService.camera, CameraService.getCameraId(cameraService.cameraFacing));
      final Rect pictureRect = parameters.getPictureRect();
      final Rect focusRect = cameraService.getFocusRect();
      final Rect viewRect = new Rect(0, 0, view.getWidth(), view.getHeight());

      final PictureFrame frame = new PictureFrame(pictureRect, focusRect, viewRect, rotation);
      callback.onSuccess(data, frame);
    } else {
      callback.onError(new CameraServiceException(cameraService, "Failed to get picture rect."));
    }
  }

  @Override
  public void onError(Exception e) {
    callback.onError(e);
  }
}
