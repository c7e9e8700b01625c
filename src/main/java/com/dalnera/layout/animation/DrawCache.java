/*
 * Holds one Paint, Rect and RectF, created once in the constructor and exposed as final fields for
 * reuse, along with the given Context.
 */
package com.dalnera.layout.animation;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class DrawCache {
  public final Paint paint;
  public final Rect bounds;
  public final RectF boundsF;

  private final Context context;

  public DrawCache(Context context) {
    this.context = context;
    paint = new Paint();
    bounds = new Rect();
    boundsF = new RectF();
  }
}
