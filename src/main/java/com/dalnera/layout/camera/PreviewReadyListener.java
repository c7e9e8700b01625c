/*
 * After the camera starts successfully, registers a PreviewFadeCallback for surface texture
 * updates so the preview cover fades once frames arrive; errors are ignored.
 */
package com.dalnera.layout.camera;

public final class PreviewReadyListener implements com.facebook.optic.ResultCallback {
  final CameraPanel panel;

  public PreviewReadyListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onSuccess(Object result) {
    panel.cameraView.setOnSurfaceTextureUpdatedListener(new PreviewFadeCallback(this));
  }

  @Override public final void onError(Exception failureReason) {
  }
}
