package com.facebook.optic;

import android.os.SystemClock;
import android.util.Log;

/**
 * The callback of a picture started at {@link #startTime}: it frees the camera service for the
 * next picture and hands the JPEG bytes on with the rotation they were taken at.
 */
public final class PictureTakenCallback implements ResultCallback<byte[]> {

  final CameraService cameraService;
  final long startTime;
  final PairResultCallback<byte[], Integer> callback;

  public PictureTakenCallback(
      final CameraService cameraService,
      final long startTime,
      final PairResultCallback<byte[], Integer> callback) {
    this.cameraService = cameraService;
    this.startTime = startTime;
    this.callback = callback;
  }

  @Override
  public void onSuccess(final byte[] data) {
    // Cleared before the callback runs, so the callback can already start the next picture.
    cameraService.busy = false;
    Log.d(CameraPreviewView.TAG, "Took picture in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    // The rotation is read at delivery, not stored from when the picture was started.
    callback.onSuccess(data, cameraService.getPictureRotation());
  }

  @Override
  public void onError(final Exception e) {
    // Cleared on error too, or the service would stay busy.
    cameraService.busy = false;
    callback.onError(e);
  }
}
