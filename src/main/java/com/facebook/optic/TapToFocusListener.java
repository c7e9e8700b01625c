/*
 * Turns a single tap on the preview into an auto-focus request on the camera. The tap is mapped
 * through the view's transform matrix into the camera's -1000..1000 focus space. A 60-unit square
 * around that point becomes the only focus area, and the focus mode is switched to auto after the
 * previous mode is saved. Listeners are told that the old focus was cancelled and a new one
 * started. Any pending focus task and any running auto-focus are cancelled before a new autoFocus
 * call with a TapFocusCallback.
 */
package com.facebook.optic;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** The gesture listener implementation, for tap to focus. */
final class TapToFocusListener extends GestureDetector.SimpleOnGestureListener {

  final CameraPreviewView view;

  private TapToFocusListener(final CameraPreviewView view) {
    this.view = view;
  }

  TapToFocusListener(final CameraPreviewView view, final byte ignored) {
    this(view);
  }

  @Override
  public boolean onDown(final MotionEvent e) {
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(final MotionEvent e) {
    return true;
  }

  @Override
  public boolean onSingleTapUp(final MotionEvent e) {
    boolean handled = false;
    final CameraService cameraService = CameraService.getInstance();
    if (cameraService.canFocus() && !cameraService.busy && CameraPreviewView.isTapToFocusSupported() && view
        .transformMatrix != null) {
      final float[] tapPoint = new float[] {e.getX(), e.getY()};
      view.transformMatrix.mapPoints(tapPoint);
      final int x = (int)tapPoint[0];
      final int y = (int)tapPoint[1];
      if (cameraService.isCameraOpen()) {
        final Rect focusRect = new Rect(x, y, x, y);
        // The negative inset grows the point into a 60x60 square. For example, a tap at (990, 0)
        // gives (960,-30,1020,30), which the intersect clips to (960,-30,1000,30).
        focusRect.inset(-30, -30);
        focusRect.intersect(-1000, -1000, 1000, 1000);
        final List<Camera.Area> focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(focusRect, 1000));

        // Switch to auto focus on the tapped area
        final CameraParameters parameters = CameraParameters.get(
            cameraService.camera,
            CameraService.getCameraId(cameraService.cameraFacing));
        parameters.setFocusAreas(focusAreas);
        // The mode is saved only when no focus is running, so a second tap during focusing keeps
        // the mode saved before the first tap rather than AUTO.
        if (!cameraService.focusInProgress) {
          cameraService.savedFocusMode = parameters.getFocusMode();
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        cameraService.applyParameters(false);

        if (cameraService.focusCallback != null) {
          // cancel the previous focus
          cameraService.focusCallback.onFocus(FocusState.CANCELLED, null);
          // report the new focus point
          cameraService.focusCallback.onFocus(FocusState.FOCUSSING, new Point(x, y));
        }

        if (cameraService.pendingFocusTask != null) {
          com.facebook.optic.util.TaskUtils.cancel(cameraService.pendingFocusTask);
        }

        // focus is active, need to be cancelled before autofocus
        if (cameraService.focusInProgress) {
          cameraService.camera.cancelAutoFocus();
          cameraService.focusInProgress = false;
        }

        cameraService.focusInProgress = true;

        cameraService.camera.autoFocus(
            new TapFocusCallback(
                cameraService, x, y, parameters));
      }
      // The tap is reported as handled once the outer checks pass, even when the camera is not
      // open.
      handled = true;
    }
    return handled;
  }
}
