package com.facebook.i;

/**
 * Stand-in for a spring-animation library: what a spring tells its listeners.
 */
public interface l {
  /** The spring's value changed. */
  void a(i spring);

  /** The spring came to rest. */
  void b(i spring);

  /** The spring left rest and started moving. */
  void c(i spring);

  /** The spring got a new end value. */
  void d(i spring);
}
