/*
 * Handles the end of a tap-to-focus autofocus. It reports success or failure, with the tap point,
 * to the service's focus callback if there is one. It then schedules a task on the main thread
 * that clears the focus-in-progress flag and, if the same camera is still open, removes the focus
 * areas and restores the saved focus mode.
 */
package com.facebook.optic;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The autofocus callback of a tap at ({@link #x}, {@link #y}) in focus coordinates. It reports the
 * outcome and, {@link #RESTORE_DELAY_MS} later, puts back the focus mode saved before the tap.
 */
final class TapFocusCallback implements Camera.AutoFocusCallback {

  static final long RESTORE_DELAY_MS = 3000;
  private static final Handler handler = new Handler(Looper.getMainLooper());

  final CameraService cameraService;
  final int x;
  final int y;
  final CameraParameters parameters;

  TapFocusCallback(
      final CameraService cameraService, final int x, final int y, final CameraParameters parameters) {
    this.cameraService = cameraService;
    this.x = x;
    this.y = y;
    this.parameters = parameters;
  }

  @Override
  public void onAutoFocus(final boolean success, final Camera camera) {
    if (cameraService.focusCallback != null) {
      cameraService.focusCallback.onFocus(
          success ? FocusState.SUCCESS : FocusState.FAILED, new Point(x, y));
    }
    final FutureTask<Void> restore = new FutureTask<>(new Callable<Void>() {
      @Override
      public Void call() {
        cameraService.focusInProgress = false;
        // A camera that was released or reopened during the delay is a different object or null,
        // so its parameters are left untouched.
        if (cameraService.camera == camera) {
          parameters.setFocusAreas(null);
          parameters.setFocusMode(cameraService.savedFocusMode);
          cameraService.applyParameters(false);
        }
        return null;
      }
    });
    // The task is stored on the service, replacing any earlier one, so other service code can
    // reach it before it runs.
    cameraService.pendingFocusTask = restore;
    handler.postDelayed(restore, RESTORE_DELAY_MS);
  }
}
