package com.facebook.i;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for a spring-animation library: one damped spring. Its value is pulled toward the end
 * value by the configuration's tension and slowed by its friction; the spring system steps it until
 * it rests, telling its listeners at each step.
 */
public final class Spring {
  /** Integration step, in seconds. */
  private static final double STEP_SECONDS = 0.001;

  /** Overshoot clamping: the spring stops at its end value instead of passing it. */
  public boolean b;
  /** The value the spring started from when it last got an end value or a value. */
  public double c;
  /** Where the spring is now. */
  public final SpringState d = new SpringState();
  /** The value the spring moves to. */
  public double h;
  /** At rest below this speed. */
  public double j = 0.005;
  /** At rest within this distance of the end value. */
  public double k_3 = 0.005;

  private final SpringSystem system;
  private final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<SpringListener>();
  private SpringConfig config = SpringConfig.defaultConfig();
  private boolean moving;

  Spring(SpringSystem system) {
    this.system = system;
  }

  public Spring setSpringConfig(SpringConfig config) {
    this.config = config;
    return this;
  }

  public Spring addListener(SpringListener listener) {
    listeners.add(listener);
    return this;
  }

  public Spring removeListener(SpringListener listener) {
    listeners.remove(listener);
    return this;
  }

  public Spring setOvershootClamping(boolean overshootClamping) {
    b = overshootClamping;
    return this;
  }

  /** Puts the spring at value, still and resting there. */
  public Spring setCurrentValue(double value) {
    c = value;
    d.a = value;
    d.b = 0;
    h = value;
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  /** Makes the spring move from where it is to value. */
  public Spring setEndValue(double value) {
    if (value == h && isAtRest()) {
      return this;
    }
    c = d.a;
    h = value;
    for (SpringListener listener : listeners) {
      listener.onSpringEndStateChange(this);
    }
    activate();
    return this;
  }

  /** Sets the velocity, per second. */
  public Spring setVelocity(double velocity) {
    d.b = velocity;
    if (!isAtRest()) {
      activate();
    }
    return this;
  }

  /** Ends the motion where the spring is: that becomes its end value. */
  public Spring setAtRest() {
    c = d.a;
    h = d.a;
    d.b = 0;
    return this;
  }

  /** True when the spring is still and at its end value; without tension, when it is still. */
  public boolean isAtRest() {
    return Math.abs(d.b) <= j && (config.tension == 0 || Math.abs(h - d.a) <= k_3);
  }

  private void activate() {
    if (!moving) {
      moving = true;
      for (SpringListener listener : listeners) {
        listener.onSpringActivate(this);
      }
    }
    system.activate(this);
  }

  void advance(double seconds) {
    double remaining = seconds;
    while (remaining > 0) {
      double dt = Math.min(STEP_SECONDS, remaining);
      remaining -= dt;
      double acceleration = config.tension * (h - d.a) - config.friction * d.b;
      d.b += acceleration * dt;
      d.a += d.b * dt;
      if (b && config.tension > 0 && ((c < h && d.a > h) || (c > h && d.a < h))) {
        d.a = h;
        d.b = 0;
        break;
      }
    }
    if (isAtRest()) {
      if (config.tension > 0) {
        d.a = h;
      }
      d.b = 0;
    }
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
  }

  void notifyAtRest() {
    moving = false;
    for (SpringListener listener : listeners) {
      listener.onSpringAtRest(this);
    }
  }
}
