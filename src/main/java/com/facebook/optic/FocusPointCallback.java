package com.facebook.optic;

import android.graphics.Point;

/**
 * The internal focus callback, that maps the points to the ones in the configured view coordinate
 * system.
 */
final class FocusPointCallback implements FocusCallback {

  final CameraPreviewView view;

  final FocusCallback callback;

  /**
   * Scratch buffer reused on every focus event, so no array is allocated per call.
   */
  float[] point;

  /** Constructor of the callback */
  FocusPointCallback(final CameraPreviewView view, final FocusCallback callback) {
    this.view = view;
    this.callback = callback;
    this.point = new float[2];
  }

  @Override
  public void onFocus(final FocusState state, final Point point) {
    // A null delegate drops all events; a null point is forwarded as null without mapping.
    if (callback != null) {
      if (point != null) {
        this.point[0] = point.x;
        this.point[1] = point.y;
        CameraPreviewView.mapPoints(view, this.point);
        // Mapped coordinates are truncated toward zero, e.g. 12.9 becomes 12.
        callback.onFocus(state, new Point((int)this.point[0], (int)this.point[1]));
      } else {
        callback.onFocus(state, null);
      }
    }
  }
}
