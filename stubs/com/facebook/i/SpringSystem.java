package com.facebook.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a spring-animation library: a spring system. It makes springs and, through its
 * looper, steps the moving ones together until all of them rest.
 */
public class SpringSystem {
  private final SpringLooper looper;
  private final List<Spring> active = new ArrayList<Spring>();

  public SpringSystem(SpringLooper looper) {
    this.looper = looper;
    looper.system = this;
  }

  /** Makes a spring at rest at 0, with the default configuration. */
  public Spring createSpring() {
    return new Spring(this);
  }

  void activate(Spring spring) {
    if (!active.contains(spring)) {
      active.add(spring);
    }
    looper.start();
  }

  /**
   * Advances every active spring by the given seconds. A spring found at rest leaves the active
   * set. Returns true when none is left moving.
   */
  boolean step(double seconds) {
    for (Spring spring : new ArrayList<Spring>(active)) {
      if (spring.isAtRest()) {
        active.remove(spring);
        spring.notifyAtRest();
      } else {
        spring.advance(seconds);
        if (spring.isAtRest()) {
          active.remove(spring);
          spring.notifyAtRest();
        }
      }
    }
    return active.isEmpty();
  }
}
