package com.facebook.i;

/**
 * Stand-in for a spring-animation library: a listener that ignores every event, for listeners that
 * want only some of them.
 */
public abstract class h implements l {
  @Override
  public void a(i spring) {
  }

  @Override
  public void b(i spring) {
  }

  @Override
  public void c(i spring) {
  }

  @Override
  public void d(i spring) {
  }
}
