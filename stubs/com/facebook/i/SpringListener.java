package com.facebook.i;

/**
 * Stand-in for a spring-animation library: what a spring tells its listeners.
 */
public interface SpringListener {
  /** The spring's value changed. */
  void onSpringUpdate(Spring spring);

  /** The spring came to rest. */
  void onSpringAtRest(Spring spring);

  /** The spring left rest and started moving. */
  void onSpringActivate(Spring spring);

  /** The spring got a new end value. */
  void onSpringEndStateChange(Spring spring);
}
