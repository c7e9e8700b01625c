/*
 * When the preview surface updates, fades the cover over the camera preview from 0.85 alpha to
 * transparent and then hides it.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.facebook.optic.PreviewReadyListener;
import com.dalnera.layout.ui.ViewSpring;

final class PreviewFadeCallback implements PreviewReadyListener {
  final com.dalnera.layout.camera.PreviewReadyListener owner;

  PreviewFadeCallback(
      com.dalnera.layout.camera.PreviewReadyListener previewReadyListener) {
    owner = previewReadyListener;
  }

  @Override public final void onReady() {
    ViewSpring fade = ViewSpring.of(owner.panel.cameraPreviewFader)
        .reset()
        .setAlphaRange(0.85F, 0F);
    fade.endVisibility = View.INVISIBLE;
    fade.start();
  }
}
