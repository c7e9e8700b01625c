/*
 * Holds one animation step's LayoutElements keyed by name in insertion order, plus a duration, an
 * interpolator that defaults to linear, and the links and index set by LayoutAnimator.addScene. A
 * repeated name replaces the earlier element.
 */
package com.dalnera.layout.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Scene {
  static final Interpolator linearInterpolator = new LinearInterpolator();

  public final Map<String, LayoutElement> elements = new LinkedHashMap<String, LayoutElement>();
  public final Set<LayoutElement> removed = new HashSet<LayoutElement>();

  public long duration;
  public int index;

  public Scene next;
  public Scene previous;
  public Interpolator interpolator = linearInterpolator;
  
  public final Scene addElements(LayoutElement... addedElements) {
    for (LayoutElement e : addedElements) {
      elements.put(e.name, e);
    }
    return this;
  }

  public final Scene addElement(LayoutElement e) {
    elements.put(e.name, e);
    return this;
  }

  /**
   * Moves the named element into removed; an absent name adds null there.
   */
  public final Scene hideElement(String name) {
    LayoutElement element = getElement(name);
    elements.remove(name);
    removed.add(element);
    return this;
  }

  public final LayoutElement getElement(String name) {
    return elements.get(name);
  }

  /**
   * The same object is re-added after hiding, so it ends up in both elements and removed, last in
   * iteration order.
   */
  public final LayoutElement swapElement(String name) {
    LayoutElement element = getElement(name);
    return hideElement(name).addElement(element).getElement(name);
  }
}
