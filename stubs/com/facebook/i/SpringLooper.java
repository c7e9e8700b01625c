package com.facebook.i;

/**
 * Stand-in for a spring-animation library: what steps a spring system's active springs until they
 * all rest.
 */
public abstract class SpringLooper {
  SpringSystem system;

  /**
   * Called when a spring becomes active; steps the system until {@link SpringSystem#step} says it
   * rests.
   */
  abstract void start();
}
