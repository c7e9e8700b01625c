package com.dalnera.layout.camera;

import android.view.View;

import com.facebook.optic.PreviewStartedListener;
import com.dalnera.layout.bounds.LayoutMode;

final class CameraInitialisedListener implements PreviewStartedListener {
  final CameraPanel panel;

  CameraInitialisedListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onStarted() {
    // Remove listener so that it only triggers once.
    panel.cameraView.setCameraInitialisedCallback(null);

    // In photo booth mode the panel's visibility is left alone and the camera isn't released here.
    if (panel.modeController.currentState != LayoutMode.PHOTO_BOOTH_MODE) {
      // Outside photo booth mode, the panel is hidden and the camera released.
      panel.setVisibility(View.INVISIBLE);
      panel.releaseCamera();
    }
  }
}
