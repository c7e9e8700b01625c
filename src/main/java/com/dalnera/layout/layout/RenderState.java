package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * How a cell draws its photo. frame is where the whole photo lies in the cell, in pixels.
 * transform holds the pan and zoom over the covering fit, in the photo's own 0 to 1 coordinates:
 * its scale is the zoom and its translation the photo point shown at the cell's centre, so a cell
 * of another size or shape, or a sharper bitmap of the same photo, keeps the same view. source is
 * the part of bitmap that holds the photo.
 */
public final class RenderState {
  /**
   * The fields are stored as given, not copied, so whoever still holds frame, transform or source
   * can change this state by changing them.
   */
  public final RectF frame;
  public final Matrix transform;
  public final Rect source;
  public final Bitmap bitmap;
  /**
   * Applied on top of the transform when the cell draws, as the editor's mirror and flip tools
   * turn a photo.
   */
  public final boolean flipHorizontal;
  public final boolean flipVertical;

  public RenderState(RectF frame, Matrix transform, Rect source, Bitmap bitmap,
      boolean flipHorizontal, boolean flipVertical) {
    this.frame = frame;
    this.transform = transform;
    this.source = source;
    this.bitmap = bitmap;
    this.flipHorizontal = flipHorizontal;
    this.flipVertical = flipVertical;
  }
}
