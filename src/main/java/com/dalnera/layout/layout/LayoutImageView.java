package com.dalnera.layout.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a photo covering the view: the photo can be moved and zoomed inside it by touch, mirrored
 * and flipped, and is highlighted while pressed. Its state can be taken and given as a RenderState.
 */
class LayoutImageView extends View
    implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
  /**
   * Relative to the covering fit: 3 is three times the scale at which the photo just covers the
   * view.
   */
  private static final float MAX_ZOOM = 3f;

  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleDetector;
  private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
  private final Paint highlightPaint = new Paint();
  private final Matrix drawMatrix = new Matrix();

  private Bitmap bitmap;
  private Rect source;
  // zoom over the covering fit, and the photo point (0 to 1) at the view's centre
  private float zoom = 1f;
  private float centerX = 0.5f;
  private float centerY = 0.5f;
  /** Mirrored left to right. */
  boolean flipHorizontal;
  /** Flipped upside down. */
  boolean flipVertical;
  private boolean touchEnabled;
  private boolean highlighted;

  LayoutImageView(Context context) {
    super(context);
    gestureDetector = new GestureDetector(context, this);
    scaleDetector = new ScaleGestureDetector(context, this);
    highlightPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
  }

  public void setImageBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    // source spans the whole bitmap. A new bitmap also resets zoom, centre and flips.
    source = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    zoom = 1f;
    centerX = 0.5f;
    centerY = 0.5f;
    flipHorizontal = false;
    flipVertical = false;
    invalidate();
  }

  public final Bitmap getImageBitmap() {
    return bitmap;
  }

  public final RenderState getRenderState() {
    // The transform packs state rather than a drawing matrix: its scale is zoom and its
    // translation is the centre in photo units (0 to 1).
    final Matrix transform = new Matrix();
    transform.setScale(zoom, zoom);
    transform.postTranslate(centerX, centerY);
    final RectF frame = new RectF();
    // frame is where the photo lands in view pixels, without flips. It stays empty with no bitmap
    // or before layout.
    if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
      frame.set(source);
      // updateDrawMatrix also clamps the centre, so taking the state can move it.
      updateDrawMatrix(false).mapRect(frame);
    }
    return new RenderState(frame, transform, source, bitmap, flipHorizontal, flipVertical);
  }

  public final void setRenderState(RenderState state) {
    final float[] values = new float[9];
    // Reads back only what getRenderState packed: scale X and the translation. Scale Y and frame
    // are not used.
    state.transform.getValues(values);
    bitmap = state.bitmap;
    source = state.source;
    zoom = values[Matrix.MSCALE_X];
    centerX = values[Matrix.MTRANS_X];
    centerY = values[Matrix.MTRANS_Y];
    flipHorizontal = state.flipHorizontal;
    flipVertical = state.flipVertical;
    invalidate();
  }

  public final void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  public final void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    invalidate();
  }

  /** Mirrors the photo left to right. */
  public void toggleMirror() {
    flipHorizontal = !flipHorizontal;
    invalidate();
  }

  /** Flips the photo upside down. */
  public void toggleFlip() {
    flipVertical = !flipVertical;
    invalidate();
  }

  /** A hook for a touch going down on the view; this view does nothing with it. */
  public void onTouchDown(MotionEvent e) {
  }

  /**
   * Places the photo: the covering scale times the zoom, the centre kept where the photo still
   * covers the view, then the flips about the view's centre.
   */
  private Matrix updateDrawMatrix(boolean withFlips) {
    final float width = getWidth();
    final float height = getHeight();
    // Cover, not fit: the larger ratio wins. E.g. a 1000x500 photo in a 300x300 view gives
    // max(0.3, 0.6) = 0.6 before zoom.
    final float scale = Math.max(width / source.width(), height / source.height()) * zoom;
    // Half the visible part in photo units. In that example, 300 / (2 * 0.6 * 1000) = 0.25, so
    // centerX is kept in 0.25 to 0.75.
    final float halfX = width / (2f * scale * source.width());
    final float halfY = height / (2f * scale * source.height());
    // Written back to the fields, so every draw and state read keeps the centre where the photo
    // covers the view. In the example, halfY = 0.5 pins centerY to 0.5.
    centerX = Math.max(halfX, Math.min(1f - halfX, centerX));
    centerY = Math.max(halfY, Math.min(1f - halfY, centerY));
    // Order matters: move the photo point to the origin, scale it, then move it to the view's
    // centre.
    drawMatrix.setTranslate(-source.left - centerX * source.width(),
        -source.top - centerY * source.height());
    drawMatrix.postScale(scale, scale);
    drawMatrix.postTranslate(width / 2f, height / 2f);
    // Applied after placing, so the flips mirror what is shown. The frame in getRenderState leaves
    // them out.
    if (withFlips) {
      drawMatrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f,
          width / 2f, height / 2f);
    }
    return drawMatrix;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
      canvas.save();
      // Zoomed parts beyond the view's bounds are not drawn.
      canvas.clipRect(0, 0, getWidth(), getHeight());
      canvas.drawBitmap(bitmap, updateDrawMatrix(true), bitmapPaint);
      canvas.restore();
    }
    if (highlighted) {
      // Drawn over the photo, and drawn even when there is no bitmap.
      canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!touchEnabled) {
      // Returning false leaves the touch to the parent, and no highlight is shown.
      return false;
    }
    final int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      setHighlighted(true);
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      setHighlighted(false);
    }
    // The scale detector sees each event first, so onScroll can tell when a pinch is in progress.
    scaleDetector.onTouchEvent(event);
    gestureDetector.onTouchEvent(event);
    // Always true while enabled, so the view keeps receiving the rest of the gesture.
    return true;
  }

  /** Moves the photo with the finger; true when it moved. */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (bitmap == null || scaleDetector.isInProgress()) {
      return false;
    }
    final float scale = Math.max((float) getWidth() / source.width(),
        (float) getHeight() / source.height()) * zoom;
    final float oldX = centerX;
    final float oldY = centerY;
    // Finger distance in view pixels divided by the scale gives photo units. A flip reverses that
    // axis so the photo still follows the finger.
    centerX += (flipHorizontal ? -distanceX : distanceX) / (scale * source.width());
    centerY += (flipVertical ? -distanceY : distanceY) / (scale * source.height());
    // Clamps the new centre, so a move past the edge is undone and returns false.
    updateDrawMatrix(false);
    invalidate();
    return centerX != oldX || centerY != oldY;
  }

  /** Zooms the photo between its covering size and MAX_ZOOM times it; true when it changed. */
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    if (bitmap == null) {
      return false;
    }
    final float oldZoom = zoom;
    // Kept within 1 to MAX_ZOOM, because below 1 the photo would no longer cover the view.
    zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
    invalidate();
    return zoom != oldZoom;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    // Accepts every pinch so that onScale keeps being called.
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
  }

  @Override
  public boolean onDown(MotionEvent e) {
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
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }
}
