package com.facebook.i;

import android.view.Choreographer;

/**
 * Stand-in for a spring-animation library: a looper that steps a spring system once per animation
 * frame of a thread's {@link Choreographer}, by the time since the previous frame.
 */
final class ChoreographerLooper extends SpringLooper implements Choreographer.FrameCallback {
  private static final long FIRST_FRAME_NANOS = 16_666_667L;
  final Choreographer choreographer;
  private boolean running;
  private long lastFrameNanos;

  ChoreographerLooper(Choreographer choreographer) {
    this.choreographer = choreographer;
  }

  @Override
  void start() {
    if (running) {
      // Re-posted, so a frame callback that the host dropped (a reset UI thread) is not lost.
      choreographer.removeFrameCallback(this);
    } else {
      running = true;
      lastFrameNanos = -1;
    }
    choreographer.postFrameCallback(this);
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    long elapsed = lastFrameNanos < 0 ? FIRST_FRAME_NANOS : frameTimeNanos - lastFrameNanos;
    lastFrameNanos = frameTimeNanos;
    if (system.step(elapsed / 1e9)) {
      running = false;
    } else {
      choreographer.postFrameCallback(this);
    }
  }
}
