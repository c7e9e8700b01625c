package com.facebook.i;

/**
 * Stand-in for a spring-animation library: a spring's configuration. Tension pulls the spring
 * toward its end value (per second squared per unit of distance) and friction slows it (per
 * second), as in a damped harmonic oscillator.
 */
public final class k {
  final double tension;
  final double friction;

  private k(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }

  public static k a(double tension, double friction) {
    return new k(tension, friction);
  }

  /** The configuration a spring gets when none is set: a little bounce, settles in about 1 s. */
  public static k a() {
    return a(40, 7);
  }
}
