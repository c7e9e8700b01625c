package com.facebook.optic;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * The {@link android.view.OrientationEventListener} implementation that listens for orientation
 * events of the device and updates {@link CameraService#deviceOrientation}. When the display
 * rotation of {@link #view} changes, its display orientation is updated.
 */
final class OrientationListener extends OrientationEventListener {

  final CameraPreviewView view;

  OrientationListener(final CameraPreviewView view, final Context context) {
    super(context);
    this.view = view;
  }

  @Override
  public void onOrientationChanged(final int degrees) {
    // degrees is 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device lies flat; either is stored
    // as is.
    CameraService.getInstance().deviceOrientation = degrees;

    // The view must have been created with an Activity context, or this cast throws
    // ClassCastException.
    final Activity activity = (Activity)view.getContext();
    final int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    // Reconfigures only when the display rotation actually differs, since this fires on every
    // small sensor change.
    if (displayRotation != view.displayRotation) {
      CameraPreviewView.setDisplayOrientation(view, displayRotation);
    }
  }
}
