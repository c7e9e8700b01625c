/*
 * Receives the preview size after a display rotation change, refits the view's transform to the
 * view's current width and height, and then records the new rotation on the view. Errors are only
 * logged.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.util.Log;

/** The callback for updating the {@link #view}'s display orientation. */
final class DisplayOrientationCallback implements ResultCallback<Camera.Size> {

  final CameraPreviewView view;
  final int displayRotation;

  DisplayOrientationCallback(final CameraPreviewView view, final int displayRotation) {
    this.view = view;
    this.displayRotation = displayRotation;
  }

  @Override
  public void onSuccess(final Camera.Size previewSize) {
    final int viewWidth = view.getWidth();
    final int viewHeight = view.getHeight();
    CameraPreviewView.configureTransform(view, viewWidth, viewHeight, previewSize.width, previewSize.height);
    // Storing the rotation lets the orientation listener skip further updates while the rotation
    // stays the same.
    view.displayRotation = displayRotation;
  }

  @Override
  public void onError(final Exception e) {
    Log.e(CameraPreviewView.TAG, e.getMessage(), e);
  }
}
