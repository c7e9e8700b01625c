package com.facebook.i;

/**
 * Stand-in for a spring-animation library: a looper that runs a spring system to rest at once, in
 * 60 frames a second of simulated time, without waiting for real frames. Used to record a
 * spring's course ahead of time.
 */
public final class SynchronousLooper extends SpringLooper {
  private static final double FRAME_SECONDS = 1 / 60d;
  private boolean running;

  @Override
  void start() {
    if (running) {
      return;
    }
    running = true;
    try {
      while (!system.step(FRAME_SECONDS)) {
        // next frame
      }
    } finally {
      running = false;
    }
  }
}
