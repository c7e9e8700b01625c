/*
 * Ties the logo to the layout event bus while attached: ScaleEvent sets its alpha, PointEvent sets
 * its vertical offset, and leaving NUX_MODE either hides it and posts ShareEvent or animates it
 * back to rest. Touches reach the GestureDetector only when nothing is selected, and presses and
 * long presses act only in LAYOUT_CHOOSER_MODE. The press spring drives the scale, and a long
 * press starts animateToCenter and posts DeleteEvent. The suppressed and centering flags keep
 * spring updates from changing the scale.
 */
package com.dalnera.layout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.i.Spring;
import com.facebook.i.SpringConfig;
import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;
import com.facebook.i.p;
import com.dalnera.layout.DeleteEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PointEvent;
import com.dalnera.layout.ReloadEvent;
import com.dalnera.layout.ScaleEvent;
import com.dalnera.layout.ShareEvent;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.chrome.GallerySelectionManager;

/**
 * Logo that shrinks while pressed and moves to the center of its parent on long press.
 */
public class LogoView extends ImageView implements GestureDetector.OnGestureListener, SpringListener {

  final LayoutEventBus eventBus;

  /**
   * When true, spring updates leave the scale alone and leaving NUX_MODE does nothing here.
   */
  public boolean suppressed;

  private final StateMachine<LayoutMode> modeState;
  private final GallerySelectionManager chromeState;

  private final GestureDetector gestureDetector;
  private final Spring scaleSpring;

  /**
   * Set by animateToCenter; while true, spring updates don't change the scale and further
   * animateToCenter calls do nothing.
   */
  boolean centering;
  /**
   * Last offset from a PointEvent, kept so leaving NUX_MODE can put the view back there before
   * animating.
   */
  private float translationBase;

  public LogoView(Context context) {
    this(context, null);
  }

  public LogoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LogoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutServices services = LayoutServices.get(this);
    eventBus = services.getEventBus();
    chromeState = services.getSelectionManager();
    modeState = services.getModeController();
    gestureDetector = new GestureDetector(context, this);
    // Unlike the bus subscription, this spring listener is added once for the view's whole life.
    scaleSpring = UiSpringSystem.getInstance().createSpring().setSpringConfig(SpringConfig.of(50, 8)).addListener(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The release runs before the selection check, so a press is undone even if a selection
    // appeared mid-gesture.
    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
        || event.getActionMasked() == MotionEvent.ACTION_UP) {
      scaleSpring.b = false;
      scaleSpring.setEndValue(0d);
    }
    // Returning false leaves the event unconsumed and keeps it from the gesture detector.
    if (chromeState.getSelectionCount() > 0) {
      return false;
    }
    return gestureDetector.onTouchEvent(event);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Bus events arrive only between attach and detach.
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @com.squareup.otto.Subscribe
  public void onEvent(ScaleEvent event) {
    setAlpha(event.scale);
  }

  @com.squareup.otto.Subscribe
  public void onEvent(PointEvent event) {
    // Example: x 600 with height 200 gives an offset of 200.
    translationBase = (event.x - getHeight()) / 2f;
    setTranslationY(translationBase);
  }

  @com.squareup.otto.Subscribe
  public void onEvent(StateChangeEvent<LayoutMode> event) {
    if (event.previousState == LayoutMode.NUX_MODE && !suppressed) {
      // Resets the press spring, restores the PointEvent offset and cancels any running animation,
      // so both branches start from the same state.
      scaleSpring.setCurrentValue(0);
      setTranslationY(translationBase);
      animate().cancel();
      if (event.payload instanceof ReloadEvent) {
        // As if it never shows
        setAlpha(0);
        eventBus.post(new ShareEvent());
      } else {
        // Animates over 800 ms back to full alpha, zero offset and unit scale, with
        // SettleAnimatorListener attached.
        animate().alpha(1)
                 .translationY(0)
                 .scaleX(1)
                 .scaleY(1)
                 .setDuration(800)
                 .setListener(new SettleAnimatorListener(this))
                 .start();
      }
    }
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning false means the view does not consume the down, so no press shrink starts outside
    // chooser mode or while something is selected.
    if (!isChooserIdle()) {
      return false;
    }
    scaleSpring.b = true;
    scaleSpring.setEndValue(1.0d);
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    // Checked again because selection or mode can change while the long press timeout runs.
    if (isChooserIdle()) {
      animateToCenter(800);
      eventBus.post(new DeleteEvent());
    }
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  private boolean isChooserIdle() {
    return chromeState.getSelectionCount() == 0
        && modeState.currentState == LayoutMode.LAYOUT_CHOOSER_MODE;
  }

  public final void resetToCenter() {
    View parent = (View) getParent();
    // Example: parent 1000 by 800 and view 200 by 100 give translationY 350 and scale 2.5, so the
    // view becomes half the parent's width.
    float yTarget = parent.getHeight() / 2f - (float) (getHeight()) / 2;
    float scaleTarget = ((float) parent.getWidth() / 2) / ((float) getWidth());
    setTranslationY(yTarget);
    setScaleX(scaleTarget);
    setScaleY(scaleTarget);
  }

  public final void animateToCenter(long duration) {
    // The flag keeps a second long press from restarting the animation.
    if (!centering) {
      centering = true;
      View parent = (View) getParent();
      float yTarget = parent.getHeight() / 2f - (float) (getHeight()) / 2;
      float scaleTarget = ((float) parent.getWidth() / 2) / ((float) getWidth());
      animate().translationY(yTarget)
               .setDuration(duration)
               .setInterpolator(new AccelerateDecelerateInterpolator())
               .scaleX(scaleTarget)
               .scaleY(scaleTarget)
               .setListener(new FadeOutAnimatorListener(this))
               .start();
    }
  }

  @Override
  public final void onSpringUpdate(Spring spring) {
    if (!centering && !suppressed) {
      double value = spring.d.a;
      double mappedValue = p.a(value, 0, 1, 1, 0.85d);
      // The same value goes to both axes so the view scales uniformly.
      setScaleX((float) mappedValue);
      setScaleY((float) mappedValue);
    }
  }

  @Override
  public final void onSpringAtRest(Spring spring) {
  }

  @Override
  public final void onSpringActivate(Spring spring) {
  }

  @Override
  public final void onSpringEndStateChange(Spring spring) {
  }
}
