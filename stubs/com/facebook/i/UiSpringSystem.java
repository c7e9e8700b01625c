package com.facebook.i;

import android.view.Choreographer;

/**
 * Stand-in for a spring-animation library: the spring system of the UI thread, stepped on that
 * thread's animation frames. A new one is made when the thread's Choreographer is a new one (as
 * when a host resets the UI thread).
 */
public final class UiSpringSystem extends SpringSystem {
  private static UiSpringSystem instance;
  private final ChoreographerLooper frameLooper;

  private UiSpringSystem(ChoreographerLooper frameLooper) {
    super(frameLooper);
    this.frameLooper = frameLooper;
  }

  public static UiSpringSystem getInstance() {
    Choreographer choreographer = Choreographer.getInstance();
    if (instance == null || instance.frameLooper.choreographer != choreographer) {
      instance = new UiSpringSystem(new ChoreographerLooper(choreographer));
    }
    return instance;
  }
}
