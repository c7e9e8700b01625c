/*
 * Starts the shared hint spring at 1 and targets 0, so CameraPanel fades out the current hint.
 */
package com.dalnera.layout.camera;

final class HintSpringRunnable implements Runnable {
  final CameraPanel panel;

  HintSpringRunnable(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void run() {
    panel.spring.setCurrentValue(1);
    panel.spring.setEndValue(0);
  }
}
