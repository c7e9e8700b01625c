/*
 * Pools LayoutElement objects for StepBlender: obtain creates a new element whenever super.obtain
 * returns null, and recycle resets each element before handing it back.
 */
package com.dalnera.layout.animation;

import com.dalnera.layout.bounds.ObjectPool;

class ElementPool extends ObjectPool<LayoutElement> {
  private static final Class<?> TAG = ElementPool.class;

  public ElementPool() {
  }

  @Override
  public final LayoutElement obtain() {
    LayoutElement e = super.obtain();
    if (e == null) {
      e = new LayoutElement();
    }
    return e;
  }

  @Override
  public final boolean recycle(LayoutElement element) {
    element.reset();
    return super.recycle(element);
  }
}
