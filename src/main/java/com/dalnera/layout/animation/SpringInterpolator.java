/*
 * Turns a spring run into an Interpolator: create records every update of a spring sent toward end
 * value 1 in its own SpringSystem, and getInterpolation passes the input between two neighbouring
 * recorded samples to p.a.
 */
package com.dalnera.layout.animation;

import android.view.animation.Interpolator;

import com.facebook.i.p;
import com.facebook.i.SynchronousLooper;

import java.util.ArrayList;
import java.util.List;

public final class SpringInterpolator implements Interpolator {

  public static SpringInterpolator create(float tension, float friction) {

    SynchronousLooper simulator = new SynchronousLooper();
    com.facebook.i.SpringSystem spring = new com.facebook.i.SpringSystem(simulator);

    final ArrayList<Double> values = new ArrayList<Double>();

    spring.createSpring().addListener(new SpringValueCollector(values)).setSpringConfig(com.facebook.i.SpringConfig.of(tension, friction))
        .setEndValue(1);

    return new SpringInterpolator(values);
  }

  private final ArrayList<Double> samples;

  private SpringInterpolator(List<Double> samples) {
    this.samples = new ArrayList<Double>(samples);
  }

  @Override
  public float getInterpolation(float input) {
    float scaledInput = (float) p.a(
        input, 0, 1, 0, samples.size() - 1);

    // Clamping keeps a pair in range: with 5 samples a scaled input of 4 uses samples 3 and 4; at
    // least two samples are needed.
    int firstIndex = (int) Math.min(Math.max(
        Math.floor(scaledInput), 0), samples.size() - 2);

    int secondIndex = Math.min(firstIndex + 1, samples.size() - 1);

    return (float) p.a(scaledInput, firstIndex, secondIndex,
        samples.get(firstIndex), samples.get(secondIndex));
  }
}
