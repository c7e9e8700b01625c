package com.dalnera.layout.bounds;

import android.view.ViewTreeObserver;

/**
 * On the first layout pass, jumps to the end of the current transition.
 */
final class LayoutPreDrawListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutTransitionController controller;

    LayoutPreDrawListener(final LayoutTransitionController controller) {
        this.controller = controller;
    }

    /**
     * Removes itself first so the jump runs once, on the first pass when the root has real sizes.
     */
    @Override
    public void onGlobalLayout() {
        // only trigger this one time
        this.controller.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // jump straight to the end of the current transition
        this.controller.applyProgress(1f);
    }
}
