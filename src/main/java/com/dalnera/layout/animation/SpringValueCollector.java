/*
 * Spring listener appending the spring's d.a value to a shared list on every update, for
 * SpringInterpolator.create's samples.
 */
package com.dalnera.layout.animation;

import java.util.List;

final class SpringValueCollector extends com.facebook.i.SimpleSpringListener {

  final List values;
  
  SpringValueCollector(List values) {
    this.values = values;
  }

  @Override
  public final void onSpringUpdate(com.facebook.i.Spring spring) {
    values.add(spring.d.a);
  }
}
