package com.facebook.optic;

import android.graphics.Point;

/**
 * A callback for changes of the focus state.
 */
public interface FocusCallback {

  /**
   * Called when the focus state changes.
   *
   * @param focusState The focus state.
   * @param lastTapPoint The point that is focussed on, or null.
   */
  void onFocus(final FocusState focusState, final Point lastTapPoint);
}
