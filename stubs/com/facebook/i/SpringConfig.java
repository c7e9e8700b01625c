package com.facebook.i;

/**
 * Stand-in for a spring-animation library: a spring's configuration. Tension pulls the spring
 * toward its end value (per second squared per unit of distance) and friction slows it (per
 * second), as in a damped harmonic oscillator.
 */
public final class SpringConfig {
  final double tension;
  final double friction;

  private SpringConfig(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }

  public static SpringConfig of(double tension, double friction) {
    return new SpringConfig(tension, friction);
  }

  /** The configuration a spring gets when none is set: a little bounce, settles in about 1 s. */
  public static SpringConfig defaultConfig() {
    return of(40, 7);
  }
}
