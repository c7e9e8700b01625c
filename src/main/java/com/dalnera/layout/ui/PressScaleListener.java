/*
 * Turns a view into a spring-scaled button: the constructor installs this as the view's touch
 * listener and ties its spring listener to window attachment through AttachWatcher. onTouch starts
 * a PendingPress, inline or posted after 150 ms, and from then on sends events to dispatchTouch,
 * which shrinks the view toward restScale while the finger is over it and springs it back to 1
 * otherwise. On release over the view the TapHandler runs at once, or in hold mode only after the
 * spring has settled at restScale. Spring updates write the scale to the view and add a hardware
 * layer while it moves.
 */
package com.dalnera.layout.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.i.Spring;
import com.facebook.i.SpringConfig;
import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;

public final class PressScaleListener implements View.OnTouchListener, SpringListener {

  /**
   * 150 ms press delay, hold mode and rest scale 0.95.
   */
  public static PressScaleListener delayed(View view, TapHandler tapHandler) {
    return new PressScaleListener(view, tapHandler, true, true,
        UiSpringSystem.getInstance(), springConfig, 0.95f);
  }

  /**
   * No delay, tap fires on release, rest scale 0.9.
   */
  public static PressScaleListener immediate(View view, TapHandler tapHandler) {
    return new PressScaleListener(view, tapHandler, false, false,
        UiSpringSystem.getInstance(), springConfig, 0.9f);
  }

  private final TapHandler tapHandler;

  /** true to make the tap handler fire after the spring decays. */
  private boolean holdMode;
  public boolean delayPress;
  private final PendingPress pendingPress;

  /**
   * Set in hold mode by an up over the view; the tap then fires on the next rest callback.
   */
  private boolean pendingRelease;
  /**
   * Set by an up that arrives before the delayed press starts; spring updates use it to let the
   * dip reach restScale before returning to 1.
   */
  private boolean released;

  private final View view;
  final Spring spring;
  private static final SpringConfig springConfig = SpringConfig.defaultConfig();

  public boolean disabled;

  private final Rect bounds;
  private float restScale;

  private PressScaleListener(
      View view,
      TapHandler tapHandler,
      boolean delayPress, boolean holdMode,
      UiSpringSystem springSystem, SpringConfig springConfig,
      float restScale) {
    this.restScale = restScale;
    this.view = view;
    this.tapHandler = tapHandler;
    this.delayPress = delayPress;
    this.bounds = new Rect();
    this.pendingPress = new PendingPress(this.view, this);
    this.holdMode = holdMode;
    Spring newSpring = springSystem.createSpring().setSpringConfig(springConfig);
    newSpring.j = 0.01d;
    newSpring.k_3 = 0.01d;
    // Starts at full scale and at rest.
    this.spring = newSpring.setCurrentValue(1d).setAtRest();
    // The attach listener fires only for later attaches, so a view that is already attached is
    // subscribed here.
    if (this.view.getWindowToken() != null) {
      // Already attached
      this.spring.addListener(this);
    }
    this.view.addOnAttachStateChangeListener(new AttachWatcher(this));
    this.view.setOnTouchListener(this);
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Returns false so a disabled listener consumes nothing.
    if (disabled) {
      return false;
    }
    
    boolean pressed = true;

    boolean dispatched = false;
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // A new down is ignored while a press is active; otherwise the event is copied, since
        // MotionEvent objects are recycled after dispatch.
        if (!pendingPress.pending) {
          pendingPress.event = MotionEvent.obtain(event);
          view.removeCallbacks(pendingPress);
          if (delayPress) {
            // The press starts 150 ms after the down unless an up or cancel removes it first.
            view.postOnAnimationDelayed(pendingPress, 150);
          } else {
            // run calls onTouch re-entrantly with pending set, so the down reaches dispatchTouch
            // before this call continues.
            pendingPress.run();
          }
        }
        break;
      default:
        break;
    }

    // Before a delayed press starts, events are not dispatched but are still reported as consumed,
    // which keeps the gesture coming to this listener.
    if (pendingPress.pending) {
      pressed = dispatchTouch(event);
      dispatched = true;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_CANCEL:
        view.removeCallbacks(pendingPress);
        pendingPress.pending = false;
        break;
      case MotionEvent.ACTION_UP:
        view.removeCallbacks(pendingPress);
        pendingPress.pending = false;
        // An up before the delayed press started still dispatches, then marks released and
        // presses, so a quick tap shows a short dip.
        if (!dispatched) {
          pressed = dispatchTouch(event);
          released = true;
          pressDown();
        }
        break;
      default:
        break;
    }

    return pressed;
  }

  private boolean dispatchTouch(final MotionEvent event) {
    boolean pressed = false;
    view.getGlobalVisibleRect(bounds);
    // Raw screen coordinates are compared with the view's global visible rectangle.
    final boolean over = bounds.contains((int)event.getRawX(), (int)event.getRawY());
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        released = false;
        pendingRelease = false;
        pressDown();
        break;
      case MotionEvent.ACTION_MOVE:
        // Moving off the view releases it; moving back on presses again.
        if (over) {
          pressed = true;
          pressDown();
        } else {
          pressed = false;
          releaseUp();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (over) {
          pressed = true;
          if (holdMode) {
            pendingRelease = true;
            // If the spring already sits at rest scale the tap fires now. Otherwise pendingRelease
            // lets onSpringAtRest() fire it later.
            final boolean stopped = spring.d.a == restScale;
            if (stopped) {
              fireTap();
            } else {
              pressDown();
            }
          } else {
            releaseUp();
            pressed = tapHandler.onTap();
          }
        } else {
          pressed = false;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        releaseUp();
        break;
    }

    return pressed;
  }

  private void pressDown() {
    spring.b = true;
    spring.setEndValue(restScale);
  }

  private void releaseUp() {
    spring.b = false;
    spring.setEndValue(1.0d);
  }

  private void fireTap() {
    tapHandler.onTap();
    pendingRelease = false;
    releaseUp();
  }

  @Override
  public final void onSpringAtRest(Spring spring) {
    if (!released) {
      // The hardware layer added on activation is dropped here unless a quick-tap release is still
      // in progress.
      view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
    if (pendingRelease) {
      fireTap();
    }
  }

  @Override
  public final void onSpringActivate(Spring spring) {
    // A hardware layer during motion lets scale changes reuse the rendered view.
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
  }

  @Override
  public final void onSpringEndStateChange(Spring spring) {
  }

  @Override
  public final void onSpringUpdate(Spring spring) {
    float value = (float) spring.d.a;
    view.setScaleX(value);
    view.setScaleY(value);
    // Once a quick-tap dip reaches restScale, the spring is sent back to 1.
    if (released && value <= restScale) {
      this.spring.setEndValue(1d);
      released = false;
    }
  }
}
