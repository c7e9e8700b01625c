/*
 * Reposts itself to the Choreographer after each frame while running and passes every TickListener
 * the milliseconds since the previous frame, measured with uptimeMillis.
 * LayoutAnimator.startFrames sets the times and the running flag and posts the first callback;
 * stop clears running and removes the callback.
 */
package com.dalnera.layout.animation;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArraySet;

public final class FrameTicker implements Choreographer.FrameCallback {
  boolean running;
  long startTime;
  long lastFrameTime;
  final CopyOnWriteArraySet<TickListener> tickListeners = new CopyOnWriteArraySet<TickListener>();

  public final FrameTicker stop() {
    startTime = Long.MAX_VALUE;
    running = false;
    Choreographer.getInstance().removeFrameCallback(this);
    return this;
  }

  @Override
  public final void doFrame(long time) {
    if (running) {
      long now = SystemClock.uptimeMillis();
      for (TickListener tickListener : tickListeners) {
        tickListener.onTick(now - lastFrameTime);
      }
      lastFrameTime = now;
      Choreographer.getInstance().postFrameCallback(this);
    }
  }
}
