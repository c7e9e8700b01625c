/*
 * Handles the result of starting the view's preview. On success it fits the view transform to the
 * stored view size and the chosen preview size, then notifies the view's preview-started listener
 * if one is set. On error it logs the exception.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.util.Log;

/**
 * The callback for the start of the preview of {@link #view}.
 */
final class PreviewStartCallback implements ResultCallback<Camera.Size> {

  final CameraPreviewView view;

  PreviewStartCallback(final CameraPreviewView view) {
    this.view = view;
  }

  @Override
  public void onSuccess(final Camera.Size previewSize) {
    // Uses the view's stored viewWidth and viewHeight rather than its current getWidth() and
    // getHeight().
    CameraPreviewView.configureTransform(view, view.viewWidth, view.viewHeight, previewSize.width, previewSize.height);

    synchronized (PreviewStartCallback.this) {
      if (view.previewStartedListener != null) {
        view.previewStartedListener.onStarted();
      }
    }
  }

  @Override
  public void onError(final Exception e) {
    synchronized (PreviewStartCallback.this) {
      if (view.previewStartedListener != null) {
        final PreviewStartedListener previewStartedListener = view.previewStartedListener;
      }
    }
    Log.e(CameraPreviewView.TAG, e.getMessage(), e);
  }
}
