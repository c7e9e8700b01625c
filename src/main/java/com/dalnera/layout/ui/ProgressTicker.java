/*
 * Advances CameraShootButton's hand one frame: it takes the elapsed fraction of duration, turns
 * sweepAngle a full circle starting from the top, and reposts itself every 17 ms until the
 * fraction passes 1, then puts the hand back at 270.
 */
package com.dalnera.layout.ui;

import android.os.SystemClock;

final class ProgressTicker implements Runnable {

  final CameraShootButton button;

  ProgressTicker(CameraShootButton button) {
    this.button = button;
  }

  @Override
  public final void run() {
    float progress = (SystemClock.elapsedRealtime() - button.startTime);
    progress = progress / button.duration;
    if (progress <= 1) {
      // Example: fraction 0 gives 270 (up), 0.25 gives 0, 0.5 gives 90 and 1 gives 270.
      button.sweepAngle = (360 * progress + 270) % 360;
      button.invalidate();
      button.postOnAnimationDelayed(button.progressTicker, 17);
    } else {
      button.sweepAngle = 270;
      button.invalidate();
    }
  }
}
