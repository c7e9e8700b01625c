/*
 * Drives a view's properties from one spring per view. A caller fetches the instance with of,
 * calls reset, sets the ranges, visibilities and callback it wants, then calls start, which runs
 * the spring from 0 towards 1. Every update sets each flagged property from its from and to pair,
 * and a rest at 1 applies the end visibility and callback.
 */
package com.dalnera.layout.ui;

import android.view.View;

import com.facebook.i.Spring;
import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;
import com.facebook.i.p;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Springs a view's alpha, scale and translation from one value to another. Each view has one
 * ViewSpring, so a new animation replaces a running one. Visibilities of -1 leave the view's
 * visibility alone.
 */
public final class ViewSpring implements SpringListener {
  /**
   * Weak keys let a view that is no longer referenced elsewhere be collected along with its
   * ViewSpring.
   */
  private static final Map<View, ViewSpring> springs = new WeakHashMap<View, ViewSpring>();

  public final View view;
  private final Spring spring;

  public int startVisibility;
  public int endVisibility;
  public EndCallback endCallback;

  private boolean animateAlpha;
  private float fromAlpha;
  private float toAlpha;
  private boolean animateScaleX;
  private float fromScaleX;
  private float toScaleX;
  private float pivotX;
  private boolean animateScaleY;
  private float fromScaleY;
  private float toScaleY;
  private float pivotY;
  public boolean animateTranslationX;
  public float fromTranslationX;
  public float toTranslationX;
  public boolean animateTranslationY;
  public float fromTranslationY;
  public float toTranslationY;

  private ViewSpring(View view) {
    this.view = view;
    // Overshoot clamping keeps the spring from swinging past its end value of 1, so properties
    // stay within their from and to values.
    this.spring = UiSpringSystem.getInstance().createSpring().setOvershootClamping(true).addListener(this);
  }

  public static ViewSpring of(View view) {
    ViewSpring viewSpring = springs.get(view);
    if (viewSpring == null) {
      viewSpring = new ViewSpring(view);
      springs.put(view, viewSpring);
    }
    return viewSpring;
  }

  /** Stops any running animation where it is and forgets its settings. */
  public ViewSpring reset() {
    spring.setAtRest();
    startVisibility = -1;
    endVisibility = -1;
    endCallback = null;
    // Only the flags are cleared; old from and to values remain but are ignored until a setter
    // raises the flag again.
    animateAlpha = false;
    animateScaleX = false;
    animateScaleY = false;
    animateTranslationX = false;
    animateTranslationY = false;
    return this;
  }

  public ViewSpring setAlphaRange(float from, float to) {
    animateAlpha = true;
    fromAlpha = from;
    toAlpha = to;
    return this;
  }

  public ViewSpring setScaleXRange(float from, float to, float pivot) {
    animateScaleX = true;
    fromScaleX = from;
    toScaleX = to;
    pivotX = pivot;
    return this;
  }

  public ViewSpring setScaleYRange(float from, float to, float pivot) {
    animateScaleY = true;
    fromScaleY = from;
    toScaleY = to;
    pivotY = pivot;
    return this;
  }

  public void start() {
    if (startVisibility != -1) {
      view.setVisibility(startVisibility);
    }
    if (animateScaleX) {
      view.setPivotX(pivotX);
    }
    if (animateScaleY) {
      view.setPivotY(pivotY);
    }
    // Setting the current value to 0 first restarts from the from values even when the spring is
    // mid-run or resting at 1.
    spring.setCurrentValue(0).setEndValue(1);
  }

  @Override
  public void onSpringUpdate(Spring spring) {
    double value = spring.d.a;
    // Every flagged property is computed from the same spring state, so all of them move in step.
    if (animateAlpha) {
      view.setAlpha((float) p.a(value, 0, 1, fromAlpha, toAlpha));
    }
    if (animateScaleX) {
      view.setScaleX((float) p.a(value, 0, 1, fromScaleX, toScaleX));
    }
    if (animateScaleY) {
      view.setScaleY((float) p.a(value, 0, 1, fromScaleY, toScaleY));
    }
    if (animateTranslationX) {
      view.setTranslationX((float) p.a(value, 0, 1, fromTranslationX, toTranslationX));
    }
    if (animateTranslationY) {
      view.setTranslationY((float) p.a(value, 0, 1, fromTranslationY, toTranslationY));
    }
  }

  @Override
  public void onSpringAtRest(Spring spring) {
    // A rest short of the end value of 1 skips the end visibility and callback.
    if (spring.d.a != 1) {
      return;
    }
    if (endVisibility != -1) {
      view.setVisibility(endVisibility);
    }
    if (endCallback != null) {
      endCallback.onFinished();
    }
  }

  @Override
  public void onSpringActivate(Spring spring) {
  }

  @Override
  public void onSpringEndStateChange(Spring spring) {
  }
}
