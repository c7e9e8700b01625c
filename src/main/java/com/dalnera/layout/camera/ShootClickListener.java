/*
 * Toggles the burst: a tap while idle logs a photo booth trigger and starts shooting, and a tap
 * during a burst cancels it.
 */
package com.dalnera.layout.camera;

import android.view.View;

final class ShootClickListener implements View.OnClickListener {
  final CameraPanel panel;

  ShootClickListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onClick(View v) {
    if (!panel.shooting) {
      panel.analyticsLogger.logEvent("photobooth_triggered", null);
      // Shoot button just got tapped.
      CameraPanel.startShooting(panel);
    } else {
      panel.cancelShooting();
    }
  }
}
