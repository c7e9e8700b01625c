package com.facebook.i;

/**
 * Stand-in for a spring-animation library: a listener that ignores every event, for listeners that
 * want only some of them.
 */
public abstract class SimpleSpringListener implements SpringListener {
  @Override
  public void onSpringUpdate(Spring spring) {
  }

  @Override
  public void onSpringAtRest(Spring spring) {
  }

  @Override
  public void onSpringActivate(Spring spring) {
  }

  @Override
  public void onSpringEndStateChange(Spring spring) {
  }
}
