package com.dalnera.layout.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the logo has reached the centre, it fades out.
 */
final class FadeOutAnimatorListener extends AnimatorListenerAdapter {
  final View logo;

  FadeOutAnimatorListener(View logo) {
    this.logo = logo;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Clearing the listener stops the fade's own end from starting another fade.
    logo.animate().alpha(0).setListener(null).start();
  }
}
