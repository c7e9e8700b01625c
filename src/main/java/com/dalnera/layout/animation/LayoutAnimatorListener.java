/*
 * Callback that LayoutAnimator invokes with itself on every spring update.
 */
package com.dalnera.layout.animation;

public interface LayoutAnimatorListener {
  public void onStepChanged(LayoutAnimator animator);
}
