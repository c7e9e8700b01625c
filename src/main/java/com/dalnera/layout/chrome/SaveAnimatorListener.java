/*
 * Listener for the editor bar's title fade-in after a save: when that animation ends it clears the
 * bar's animating flag and schedules ResetTitleRunnable 1500 ms later on an animation frame. Its
 * other callbacks do nothing.
 */
package com.dalnera.layout.chrome;

import android.animation.Animator;

final class SaveAnimatorListener implements Animator.AnimatorListener {
    final EditorActionBar bar;

    SaveAnimatorListener(EditorActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.bar.animating = false;
        this.bar.postOnAnimationDelayed(new ResetTitleRunnable(this), 1500);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
