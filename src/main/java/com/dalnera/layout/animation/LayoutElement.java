/*
 * Describes one drawable item of a Scene: a name, bounds as left, top, right and bottom, optional
 * text or bitmap, and colour, alpha and corner radius. Setters and layout helpers change the
 * fields in place and return this for chaining. Text is laid out lazily by buildLayout into a
 * cached StaticLayout that setText and setTextSize mark stale, and reset plus copyInto let pooled
 * instances be refilled.
 */
package com.dalnera.layout.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class LayoutElement {

  private static final Class<?> ELEMENT_CLASS = LayoutElement.class;

  public String name;
  public boolean flipped;
  public boolean mirrored;
  public String text;
  public float textSize;
  public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
  public Bitmap bitmap;
  public float left;
  public float top;
  public float right;
  public float bottom;
  public float alpha = 1f;
  public int textColor = Color.BLACK;
  public float cornerRadius = 0;

  private final TextPaint textPaint;
  private StaticLayout staticLayout;
  private boolean layoutValid;

  public LayoutElement() {
    this("empty");
  }

  public LayoutElement(String name) {
    this.name = name;
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * Restores constructor defaults except that name becomes null; the cached layout is kept but
   * marked stale.
   */
  public final LayoutElement reset() {
    name = null;
    bitmap = null;
    flipped = false;
    mirrored = false;
    text = null;
    textSize = 0f;
    alignment = Layout.Alignment.ALIGN_CENTER;
    textPaint.reset();
    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    layoutValid = false;

    left = top = right = bottom = 0;
    alpha = 1f;
    textColor = Color.BLACK;
    cornerRadius = 0;
    return this;
  }

  public final LayoutElement copy() {
    return copyInto(new LayoutElement(name));
  }

  /**
   * Shares the cached StaticLayout and bitmap by reference; the textPaint of e gets only size and
   * colour.
   */
  public final LayoutElement copyInto(LayoutElement e) {
    e.reset();
    e.name = name;
    e.staticLayout = staticLayout;
    e.layoutValid = layoutValid;
    e.textPaint.setTextSize(textSize);
    e.textPaint.setColor(textColor);
    e.bitmap = bitmap;
    e.alpha = alpha;
    e.textColor = textColor;
    e.flipped = flipped;
    e.mirrored = mirrored;
    e.text = text;
    e.textSize = textSize;
    e.alignment = alignment;
    e.left = left;
    e.top = top;
    e.right = right;
    e.bottom = bottom;
    e.cornerRadius = cornerRadius;
    return e;
  }

  /**
   * Bounds become the bitmap's pixel size at 0,0, so position the element after this call.
   */
  public final LayoutElement setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    return this;
  }

  public final LayoutElement setText(String text) {
    this.text = text;
    this.layoutValid = false;
    return this;
  }

  public final LayoutElement setTextSize(float textSize) {
    this.textSize = textSize;
    textPaint.setTextSize(textSize);
    this.layoutValid = false;
    return this;
  }

  /**
   * Rebuilds only when stale and text is non-null, wrapping at the current width and setting
   * bottom from the laid-out height. Paint colour, alpha (0.5 gives 128) and size are refreshed on
   * every call because blending writes those fields directly.
   */
  public final StaticLayout buildLayout() {
    if (!layoutValid && text != null) {
      if (!layoutValid) {
        staticLayout = new StaticLayout(text, textPaint, (int) getWidth(), alignment, 1f, 0f, true);
        bottom = top + staticLayout.getHeight();
        layoutValid = true;
      }
    }

    textPaint.setColor(textColor);
    textPaint.setAlpha(Math.round(alpha * 255));
    textPaint.setTextSize(textSize);
    return staticLayout;
  }

  public final LayoutElement setTextColor(int textColor) {
    this.textColor = textColor;
    textPaint.setColor(textColor);
    return this;
  }

  public final LayoutElement setBounds(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.bottom = bottom;
    this.right = right;
    return this;
  }

  /**
   * Scales about the centre: a 100x40 box at 0,0 with scale 2 becomes -50,-20 to 150,60. Width and
   * height must be non-zero.
   */
  public final LayoutElement scale(float scale) {
    float diffX = getWidth() / 2f;
    float diffY = getHeight() / 2f;
    float ratio = diffX / getWidth();
    float ratioY = diffY / getHeight();
    float newWidth = getWidth() * scale;
    float newHeight = getHeight() * scale;
    float horizontalDiff = newWidth - getWidth();
    float verticalDiff = newHeight - getHeight();

    left -= ratio * horizontalDiff;
    top -= ratioY * verticalDiff;
    right = left + newWidth;
    bottom = top + newHeight;

    return this;
  }

  public final float getWidth() {
    return right - left;
  }

  public final float getHeight() {
    return bottom - top;
  }

  public final LayoutElement setBoundsFrom(LayoutElement o) {
    return setBounds(o.left, o.top, o.right, o.bottom);
  }

  public final LayoutElement alignTopTo(LayoutElement o) {
    return setLeftTop(left, o.top).translate(0, 0);
  }

  /**
   * The element ends with its bottom at o.bottom plus padding: o.bottom 100, height 30 and padding
   * 10 give top 80.
   */
  public final LayoutElement placeBelow(LayoutElement o, float padding) {
    return setLeftTop(left, o.bottom).translate(0, -getHeight()).translate(0, padding);
  }

  /**
   * Then its right edge goes to o.right plus padding: o.right 200, width 50 and padding -8 give
   * left 142.
   */
  public final LayoutElement placeBelowAligned(LayoutElement o, float padding, float padding2) {
    LayoutElement below = placeBelow(o, padding2);
    return below.setLeftTop(o.right, below.top).translate(-below.getWidth(), 0).translate(padding, 0);
  }

  /**
   * Centres on o keeping size: o spanning 0 to 100 and width 20 give left 40.
   */
  public final LayoutElement centerOn(LayoutElement o) {
    return setLeftTop(o.getWidth() / 2f + o.left, o.getHeight() / 2f + o.top).translate(-getWidth() / 2f, -getHeight() / 2f);
  }

  /**
   * Moves without resizing, unlike setBounds and the shift methods, which move single edges.
   */
  public final LayoutElement setLeftTop(float x, float y) {
    float width = right - left;
    left = x;
    right = left + width;
    return setTop(y);
  }

  public final LayoutElement setTop(float y) {
    float height = bottom - top;
    top = y;
    bottom = top + height;
    return this;
  }

  public final LayoutElement translate(float x, float y) {
    left += x;
    top += y;
    right += x;
    bottom += y;
    return this;
  }

  public final LayoutElement shiftLeft(float x) {
    left += x;
    return this;
  }

  public final LayoutElement shiftTop(float y) {
    top += y;
    return this;
  }

  public final LayoutElement shiftRight(float x) {
    right += x;
    return this;
  }

  public final LayoutElement shiftBottom(float y) {
    bottom += y;
    return this;
  }

  /**
   * Half the area is rounded: width 101 gives 51, so a 20-wide element gets left 41.
   */
  public final LayoutElement centerIn(float width, float height) {
    LayoutElement horizontal = setLeftTop(Math.round(width / 2f) - getWidth() / 2f, top);
    return horizontal.setLeftTop(horizontal.left, Math.round(height / 2f) - horizontal.getHeight() / 2f);
  }
}
