package com.dalnera.layout.nux;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ShowEvent;
import com.dalnera.layout.animation.DrawCache;
import com.dalnera.layout.animation.LayoutAnimator;
import com.dalnera.layout.animation.LayoutAnimatorListener;
import com.dalnera.layout.animation.LayoutElement;
import com.dalnera.layout.animation.Scene;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.bounds.StateMachine;

/**
 * The first-run intro. Plays NuxIntroAnimation, built for this view's size, on the animation's
 * frame ticker; a horizontal swipe drags it forward (to the left) or back. Reaching the last scene
 * completes the intro and shows the layout chooser.
 */
public class NuxView extends View implements LayoutAnimatorListener {

  private final LayoutEventBus eventBus;
  private final StateMachine<LayoutMode> modeState;
  private final DrawCache drawCache;

  NuxIntroAnimation animation;
  private VelocityTracker velocityTracker;
  private float downX;
  private float downValue;

  public NuxView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutServices services = LayoutServices.get(this);
    eventBus = services.getEventBus();
    modeState = services.getModeController();
    drawCache = new DrawCache(context);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
    // The animation is null until the first layout.
    if (animation != null) {
      animation.frameTicker.stop();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The old animation's ticker is stopped before it is replaced, or it would keep ticking frames
    // for a view size that no longer applies.
    if (animation != null) {
      animation.frameTicker.stop();
    }
    // Keyframes are built for the new size, so every size change rebuilds the intro and, in NUX
    // mode, restarts it from the first scene.
    animation = new NuxIntroAnimation(getContext());
    animation.buildKeyframes(new Rect(0, 0, w, h));
    animation.listeners.add(this);
    // Outside NUX mode it waits; the StateChangeEvent into NUX mode starts it.
    if (modeState.currentState == LayoutMode.NUX_MODE) {
      play();
    }
  }

  /** Starts over from the first scene. */
  private void play() {
    animation.currentStep = animation.firstStep;
    animation.spring.setCurrentValue(0);
    animation.startFrames();
  }

  @com.squareup.otto.Subscribe
  public void onEvent(StateChangeEvent<LayoutMode> event) {
    if (animation == null) {
      // Not laid out yet: onSizeChanged starts it.
      return;
    }
    if (event.newState == LayoutMode.NUX_MODE) {
      play();
    } else if (event.previousState == LayoutMode.NUX_MODE) {
      animation.frameTicker.stop();
    }
  }

  @Override
  public void onStepChanged(LayoutAnimator animator) {
    // The intro completes only while still in NUX mode: the ticker stops, completion is recorded,
    // then the chooser is shown. Every step change redraws.
    if (animator.currentStep == animator.lastStep && modeState.currentState == LayoutMode.NUX_MODE) {
      animator.frameTicker.stop();
      LayoutPrefs.setNuxCompleted();
      eventBus.post(new ShowEvent());
    }
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false before layout lets touches pass on.
    if (animation == null) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        downX = event.getX();
        downValue = (float) animation.spring.d.a;
        // The finger holds the animation where it is.
        animation.setPaused(true);
        animation.frameTicker.stop();
        return true;
      case MotionEvent.ACTION_MOVE:
        velocityTracker.addMovement(event);
        // A drag across the whole width is one full step.
        float value = downValue + (downX - event.getX()) / getWidth();
        // Held between -1 and 1, so one drag moves at most one step either way.
        animation.spring.setCurrentValue(Math.max(-1f, Math.min(1f, value)));
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        velocityTracker.addMovement(event);
        // Velocity in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        // In widths per second, negated so a leftward fling counts as forward. A fling left at
        // 2160 px/s on a 1080 px view gives 2.
        float velocity = -velocityTracker.getXVelocity() / getWidth();
        // The tracker is recycled here and obtained anew on the next ACTION_DOWN.
        velocityTracker.recycle();
        animation.setPaused(false);
        animation.setProgress(velocity);
        animation.startFrames();
        return true;
      default:
        return true;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (animation == null) {
      return;
    }
    Scene scene = animation.blendStep();
    Paint paint = drawCache.paint;
    RectF rect = drawCache.boundsF;
    // Elements draw in the order the scene's map yields them, later ones on top.
    for (LayoutElement element : scene.elements.values()) {
      rect.set(element.left, element.top, element.right, element.bottom);
      // The scale or translate below is undone by restore before the next element.
      canvas.save();
      if (element.bitmap != null) {
        // Mirrored tiles are turned left to right and flipped ones upside down, as the editor's
        // mirror and flip tools turn a photo.
        canvas.scale(element.mirrored ? -1f : 1f, element.flipped ? -1f : 1f, rect.centerX(), rect.centerY());
        // The paint is shared through drawCache, so it is reset for each element.
        paint.reset();
        paint.setFilterBitmap(true);
        // Alpha 0 to 1 becomes 0 to 255; 0.5 gives 128.
        paint.setAlpha(Math.round(element.alpha * 255));
        // A null source draws the whole bitmap, scaled into rect.
        canvas.drawBitmap(element.bitmap, null, rect, paint);
      } else if (element.text != null) {
        // The text layout draws from its own origin, so the canvas is moved to the element's top
        // left.
        canvas.translate(element.left, element.top);
        element.buildLayout().draw(canvas);
      } else {
        // A plain shape is filled with its colour; the dots and bars set their corner radius to
        // their own height.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(element.textColor);
        // The element's alpha scales the colour's own alpha: 200 at 0.5 gives 100.
        paint.setAlpha(Math.round(Color.alpha(element.textColor) * element.alpha));
        canvas.drawRoundRect(rect, element.cornerRadius, element.cornerRadius, paint);
      }
      canvas.restore();
    }
  }
}
