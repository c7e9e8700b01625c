/*
 * Moves through a linked chain of Scenes using one spring's d.a value and a frame ticker.
 * setProgress picks the spring's end value, onTick advances d.a over the next scene's duration
 * while the spring rests, and onSpringAtRest changes currentStep when d.a lands on 1 or -1.
 * blendStep turns d.a into a blended Scene through StepBlender, and every spring update calls
 * onStepChanged on each listener.
 */
package com.dalnera.layout.animation;

import android.content.Context;
import android.os.SystemClock;
import android.view.Choreographer;

import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;
import com.facebook.i.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Drives a chain of Scenes. A value of exactly 1 moves currentStep to the next step and -1 to
 * the previous one; at either end of the chain it stays.
 */
public abstract class LayoutAnimator implements SpringListener, TickListener {
  // top level
  protected final List<Scene> steps = new ArrayList<Scene>();
  public final Context context;
  public final com.facebook.i.Spring spring;
  public final CopyOnWriteArraySet<LayoutAnimatorListener> listeners;
  public final FrameTicker frameTicker;

  // current step
  public Scene currentStep;
  public Scene lastStep;
  public Scene firstStep;

  // progress state
  private boolean paused;
  private long pausedAt;
  private boolean stepsFinished;
  private boolean reachedEnd;

  public float progress;

  public LayoutAnimator(Context context) {
    this.context = context;
    com.facebook.i.Spring createdSpring = UiSpringSystem.getInstance().createSpring().setSpringConfig(com.facebook.i.SpringConfig.of(30, 8));
    createdSpring.b = true;
    spring = createdSpring.addListener(this);
    listeners = new CopyOnWriteArraySet<LayoutAnimatorListener>();
    frameTicker = new FrameTicker();
    frameTicker.tickListeners.add(this);
  }
  
  public final void startFrames() {
    // Stopping first removes any pending callback so only one stays posted; stop leaves startTime
    // at Long.MAX_VALUE, so it restarts at now, and the first tick's delta counts from here.
    FrameTicker ticker = frameTicker.stop();
    long now = SystemClock.uptimeMillis();
    if (ticker.startTime == Long.MAX_VALUE) {
      ticker.startTime = now;
    }
    ticker.lastFrameTime = now;
    ticker.running = true;
    Choreographer.getInstance().postFrameCallback(ticker);
  }
  
  public final void setPaused(boolean paused) {
    this.paused = paused;
    if (!this.paused) {
      pausedAt = SystemClock.uptimeMillis();
    } else {
      stepsFinished = false;
    }
  }
  
  /**
   * Sets the argument as velocity and chooses the end value from its sign and the spring's d.a: at
   * d.a 0.3, positive input picks 1 and negative picks 0, while zero input snaps to the nearest of
   * -1, 0 and 1. Every choice of -1 sets reachedEnd.
   */
  public final void setProgress(float progress) {
    spring.setVelocity(progress);
    float current = (float) spring.d.a;
    if (progress == 0) {
      if (current > .5) {
        spring.setEndValue(1);
      } else if (current > -.5) {
        spring.setEndValue(0);
      } else {
        spring.setEndValue(-1);
        reachedEnd = true;
      }
    } else if (current > .5) {
      spring.setEndValue(1);
    } else if (current > 0) {
      spring.setEndValue(progress > 0 ? 1 : 0);
    } else if (current == 0) {
      if (progress < 0) {
        reachedEnd = true;
      }
      spring.setEndValue(progress > 0 ? 1 : -1);
    } else {
      if (progress < 0) {
        reachedEnd = true;
      }
      spring.setEndValue(progress > 0 ? 0 : -1);
    }
  }
  
  public final boolean hasSteps() {
    return !steps.isEmpty();
  }

  /**
   * The first scene becomes firstStep and currentStep; later ones are linked after the previous
   * last scene, and index is the position in steps.
   */
  public final LayoutAnimator addScene(Scene step) {
    if (steps.isEmpty()) {
      firstStep = step;
      currentStep = firstStep;
    }
    if (!steps.isEmpty()) {
      Scene previous = steps.get(steps.size() - 1);
      previous.next = step;
      step.previous = previous;
    }
    step.index = steps.size();
    lastStep = step;
    steps.add(step);
    return this;
  }

  public final Scene nextStep() {
    return currentStep.next == null ? currentStep : currentStep.next;
  }
  
  /**
   * Non-negative d.a blends currentStep toward its next scene and negative d.a blends the previous
   * scene toward it; a missing neighbour falls back to currentStep. The result is StepBlender's
   * shared scratch scene.
   */
  public final Scene blendStep() {
    if (steps.isEmpty()) {
      return null;
    }
    
    // Find the two steps to blend between.
    float value = (float) spring.d.a;
    Scene from = currentStep;
    Scene before = currentStep;
    Scene to = currentStep;
    
    if (before.previous != null) {
      before = before.previous;
    }
    if (to.next != null) {
      to = to.next;
    }

    if (!(value >= 0f)) {
      // Negative values blend from the previous step into the current one.
      value = (float) p.a(value, -1, 0, 0, 1);
      to = from;
      from = before;
    }
    
    // Apply the target step's interpolator.
    float interpolatedValue = value;
    // The target's interpolator applies only while the spring rests and not when paused after
    // reachedEnd; progress records how far it moved the value.
    if (to.interpolator != null && spring.isAtRest()) {
      if (!reachedEnd || !paused) {
        if (!stepsFinished) {
          interpolatedValue = to.interpolator.getInterpolation(value);
        }
      }
    }
    
    progress = interpolatedValue - value;
    
    return StepBlender.blend(from, to, interpolatedValue);
  }
  
  @Override
  public final void onSpringUpdate(com.facebook.i.Spring spring) {
    for (LayoutAnimatorListener listener : listeners) {
      listener.onStepChanged(this);
    }
  }

  @Override
  public final void onSpringAtRest(com.facebook.i.Spring spring) {
    float value = (float) spring.d.a;

    // Determine next frame.
    Scene next = currentStep;
    if (value == 1f) {
      if (next.next != null) {
        next = next.next;
      }
    } else if (value == -1f) {
      if (next.previous != null) {
        next = next.previous;
      }
    }
    
    // Go there.
    if (next != currentStep) {
      currentStep = next;
      this.spring.setCurrentValue(0);
    }
    
    if (!paused) {
      stepsFinished = false;
      
      for (LayoutAnimatorListener listener : listeners) {
        // Frames restart only when the new current scene has a positive duration and a listener is
        // registered.
        if (currentStep.duration > 0) {
          startFrames();
        }
      }

      if (spring.d.a == steps.size() - 1) {
        for (LayoutAnimatorListener listener : listeners) {
        }
      }
    }
  }

  @Override
  public final void onSpringActivate(com.facebook.i.Spring spring) {
  }

  @Override
  public final void onSpringEndStateChange(com.facebook.i.Spring spring) {
  }

  /**
   * While the spring rests, d.a advances by delta over the next scene's duration, capped at 1:
   * from 0, a 300 ms duration with 16 ms ticks adds about 0.053 per tick and reaches 1 on the
   * 19th, when onSpringAtRest is called directly to move on. Zero duration leaves it unchanged.
   */
  @Override
  public final void onTick(long delta) {

    if (!stepsFinished) {
      if (!reachedEnd || !paused) {
        if (spring.isAtRest()) {
          long duration = nextStep().duration;
          if (duration != 0) {
            float value = (float) spring.d.a;
            float durationFactor = Math.min((float) delta / duration, 1f);
            value = Math.min(value + durationFactor, 1);

            spring.setCurrentValue(value);

            if (value == 1) {
              onSpringAtRest(spring);
            }
          }
        }
      }
    }
  }
}
