/*
 * Handles the dismiss button: logs a photo booth cancellation with no parameters and posts a
 * ShowEvent on the panel's event bus.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.dalnera.layout.ShowEvent;

final class CancelClickListener implements View.OnClickListener {
  final CameraPanel panel;

  CancelClickListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onClick(View v) {
    panel.analyticsLogger.logEvent("photobooth_canceled", null);
    panel.eventBus.post(new ShowEvent());
  }
}
