/*
 * Bundles a captured picture's geometry: the picture and focus rectangles turned by the capture
 * rotation, the unrotated view rectangle, and the rotation itself.
 */
package com.facebook.optic;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/** The picture frame that represents the characteristics of the frame. */
public final class PictureFrame {

  public final Rect pictureRect;
  public final Rect focusRect;
  public final Rect viewRect;
  public final int rotation;

  PictureFrame(Rect pictureRect, Rect focusRect, Rect viewRect, int rotation) {
    this.pictureRect = rotateRect(pictureRect, rotation);
    this.focusRect = rotateRect(focusRect, rotation);
    this.viewRect = viewRect;
    this.rotation = rotation;
  }

  /**
   * Rotates about the origin, then shifts the bounds back to (0, 0) and writes them into the given
   * Rect; e.g. (0,0,4000,3000) at 90 maps to (-3000,0,0,4000), then becomes (0,0,3000,4000).
   */
  private static Rect rotateRect(Rect rect, int rotation) {

    final Matrix matrix = new Matrix();
    matrix.postRotate(rotation);

    final RectF tempRect = new RectF();
    tempRect.set(rect);
    matrix.mapRect(tempRect);

    tempRect.round(rect);
    rect.offsetTo(0, 0);

    return rect;
  }
}
