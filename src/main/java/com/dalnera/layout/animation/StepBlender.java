/*
 * Blends two Scenes for a given value into one static scratch Scene built from pooled elements, so
 * each call overwrites the Scene returned by the previous call. Elements named in both scenes are
 * copied from the from side, then take to's text and bitmap; colour goes through ArgbEvaluator,
 * while size, bounds, alpha and corner radius go through p.a with the value. Elements only in to
 * appear once value exceeds 0.5, and those only in from are left out.
 */
package com.dalnera.layout.animation;

import android.animation.ArgbEvaluator;

import com.facebook.i.p;

public abstract class StepBlender {
  private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
  private static final ElementPool elementPool = new ElementPool();
  private static final Scene scratchStep = new Scene();

  public static Scene blend(Scene from, Scene to, float value) {
    // clear scratch step
    for (LayoutElement element : scratchStep.elements.values()) {
      elementPool.recycle(element);
    }
    for (LayoutElement element : scratchStep.removed) {
      elementPool.recycle(element);
    }
    scratchStep.duration = 0;
    scratchStep.interpolator = Scene.linearInterpolator;
    scratchStep.elements.clear();

    // Build scratch step
    for (LayoutElement toElement : to.elements.values()) {
      if (from.elements.containsKey(toElement.name)) {
        LayoutElement fromElement = from.elements.get(toElement.name);
        LayoutElement element = fromElement.copyInto(elementPool.obtain());
        element.text = toElement.text;
        element.bitmap = toElement.bitmap;
        // Flags switch at the midpoint: value 0.6 takes to's flags, 0.5 keeps from's.
        element.flipped = value > .5
            ? toElement.flipped
            : fromElement.flipped;
        element.mirrored = value > .5
            ? toElement.mirrored
            : fromElement.mirrored;
        element.textColor = (Integer) colorEvaluator.evaluate((float) p.a(value, 0, 1), fromElement.textColor, toElement.textColor);
        element.textSize = lerp(value, fromElement.textSize, toElement.textSize);
        element.left = lerp(value, fromElement.left, toElement.left);
        element.top = lerp(value, fromElement.top, toElement.top);
        element.right = lerp(value, fromElement.right, toElement.right);
        element.bottom = lerp(value, fromElement.bottom, toElement.bottom);
        element.alpha = (float) p.a(
            (float) p.a(value, 0f, 1f),
            0f, 1f, fromElement.alpha, toElement.alpha
        );
        element.cornerRadius = lerp(value, fromElement.cornerRadius, toElement.cornerRadius);
        scratchStep.addElement(element);
      } else {
        if (value > .5f) {
          scratchStep.addElement(toElement.copyInto(elementPool.obtain()));
        }
      }
    }

    return scratchStep;
  }

  private static float lerp(float value, float a, float b) {
    return (float) p.a(value, 0f, 1f, a, b);
  }
}
