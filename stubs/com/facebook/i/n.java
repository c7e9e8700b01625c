package com.facebook.i;

import android.view.Choreographer;

/**
 * Stand-in for a spring-animation library: the spring system of the UI thread, stepped on that
 * thread's animation frames. A new one is made when the thread's Choreographer is a new one (as
 * when a host resets the UI thread).
 */
public final class n extends f {
  private static n instance;
  private final ChoreographerLooper frameLooper;

  private n(ChoreographerLooper frameLooper) {
    super(frameLooper);
    this.frameLooper = frameLooper;
  }

  public static n b() {
    Choreographer choreographer = Choreographer.getInstance();
    if (instance == null || instance.frameLooper.choreographer != choreographer) {
      instance = new n(new ChoreographerLooper(choreographer));
    }
    return instance;
  }
}
