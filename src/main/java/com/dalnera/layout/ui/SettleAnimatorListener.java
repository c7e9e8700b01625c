package com.dalnera.layout.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the logo has settled back home, it may be centred again by the next long press.
 */
final class SettleAnimatorListener extends AnimatorListenerAdapter {
  final LogoView logo;

  SettleAnimatorListener(LogoView logo) {
    this.logo = logo;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Cleared only when the settle ends, so the next long press may centre the logo.
    logo.centering = false;
  }
}
