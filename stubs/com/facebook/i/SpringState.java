package com.facebook.i;

/**
 * Stand-in for a spring-animation library: where a spring is and how fast it moves.
 */
public final class SpringState {
  /** Position. */
  public double a;
  /** Velocity, per second. */
  public double b;
}
