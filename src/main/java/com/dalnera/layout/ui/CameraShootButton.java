/*
 * Draws a capture button: a rounded bar across the top, then below it a white ring with a filled
 * inner disc, blue arc segments laid over the ring, and a white teardrop hand turned from the
 * center by sweepAngle. setArcs sets how many segments show. The hand moves when progressTicker
 * runs, which rewrites sweepAngle from startTime and duration and invalidates. All geometry is
 * recomputed from the current size in each onDraw.
 */
package com.dalnera.layout.ui;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public class CameraShootButton extends View {
  private final float ringStrokeWidth;

  private final float topButtonWidth;

  /**
   * topButtonHeight is also the stroke width of the bar paint, so the bar is exactly this thick.
   */
  private final float topButtonHeight;
  private final float topButtonSpacing;

  private final Paint ringPaint;
  private final Paint topButtonPaint;
  private final Paint fillPaint;
  private final Paint highlightPaint;
  private final float innerPadding;
  private final Path iconPath;

  private final RectF arcBounds = new RectF();
  private final Paint arcPaint;

  /**
   * arcCount is the number of segments drawn, and arcTotal is the number that would fill the whole
   * circle; both are set by setArcs.
   */
  private int arcCount;
  private int arcTotal;

  /**
   * startTime is a SystemClock.elapsedRealtime() value and duration is in the same milliseconds;
   * ProgressTicker reads both.
   */
  public long startTime;
  public long duration;
  /**
   * Rotation of the hand in degrees. The hand is drawn along the positive x axis and canvas angles
   * turn clockwise from 3 o'clock, so 270 points it straight up.
   */
  public float sweepAngle = 270f;

  public final Runnable progressTicker = new ProgressTicker(this);

  public CameraShootButton(Context context) {
    this(context, null);
  }

  public CameraShootButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraShootButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources res = getResources();

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStyle(Paint.Style.STROKE);

    ringStrokeWidth = res.getDimension(R.dimen.camera_shoot_button_ring_stroke_width);
    ringPaint.setStrokeWidth(ringStrokeWidth);

    topButtonWidth = res.getDimension(R.dimen.camera_shoot_button_top_button_width);
    topButtonHeight = res.getDimension(R.dimen.camera_shoot_button_top_button_height);
    topButtonSpacing = res.getDimension(R.dimen.camera_shoot_button_top_button_spacing);

    topButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    topButtonPaint.setColor(Color.WHITE);
    topButtonPaint.setStyle(Paint.Style.STROKE);
    topButtonPaint.setStrokeCap(Paint.Cap.ROUND);
    topButtonPaint.setStrokeWidth(topButtonHeight);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(Color.WHITE);
    fillPaint.setStyle(Paint.Style.FILL);

    iconPath = new Path();

    highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    highlightPaint.setColor(res.getColor(R.color.highlight_blue));
    highlightPaint.setStyle(Paint.Style.FILL);

    this.innerPadding = res.getDimension(R.dimen.camera_shoot_button_inner_circle_padding);

    // Copies ringPaint so the arcs share its stroke width and style; only the color changes.
    arcPaint = new Paint(ringPaint);
    arcPaint.setColor(res.getColor(R.color.highlight_blue));

    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final float w = getWidth();
    // Height left for the ring after reserving the bar and the gap above it; the ring fills a
    // square of this side.
    final float h = getHeight() - topButtonHeight - topButtonSpacing;

    final float ringSize = h;

    // Example: height 100, bar 4, spacing 6 gives yOffset 10, ringSize 90, arcRadius 45, xOffset 5
    // and center (50, 55).
    final float yOffset = topButtonHeight + topButtonSpacing;
    final float xOffset = yOffset / 2;

    final float arcRadius = ringSize / 2f;
    final float cx = xOffset + arcRadius;
    final float cy = yOffset + arcRadius;
    // The ring radius is pulled in by half the stroke so its stroke stays inside the square; the
    // inner disc sits a further half stroke plus innerPadding inside.
    final float ringRadius = arcRadius - ringStrokeWidth / 2;
    final float innerCircleRadius = ringRadius - ringStrokeWidth / 2 - innerPadding;

    canvas.save();
    // The line is centered horizontally at half the bar height, so with its stroke as thick as the
    // bar it fills 0 to topButtonHeight vertically; round caps extend past both ends by half that
    // height.
    canvas.translate(w / 2 - topButtonWidth / 2, topButtonHeight / 2);
    canvas.drawLine(0, 0, topButtonWidth, 0, topButtonPaint);
    canvas.restore();

    canvas.save();
    canvas.translate(cx, cy);
    canvas.drawCircle(0, 0, ringRadius, ringPaint);
    canvas.drawCircle(0, 0, innerCircleRadius, highlightPaint);
    canvas.restore();

    canvas.save();
    canvas.translate(xOffset, yOffset);
    final float maxArcWidth = ringStrokeWidth / 2;
    // Inset by half the stroke so each arc's stroke lies exactly over the ring's stroke.
    arcBounds.set(maxArcWidth, maxArcWidth, ringSize - maxArcWidth, ringSize - maxArcWidth);
    // Each segment gets an equal share of the circle minus a 3 degree gap and starts half a gap
    // past 12 o'clock. Example: arcTotal 4 gives 90 per share, a sweep of 87 and starts at 271.5,
    // 361.5, 451.5; with arcCount 2 only the first two quarters clockwise from the top are drawn.
    final float degreesPerArc = (float) 360 / arcTotal;
    final float dullGap = 3;
    final float sweep = degreesPerArc - dullGap;
    float currentSweep = 270f + dullGap / 2f;
    for (int i = 0; i < arcCount; i++) {
      canvas.drawArc(arcBounds, currentSweep, sweep, false, arcPaint);
      currentSweep += dullGap + sweep;
    }
    canvas.restore();

    canvas.save();
    canvas.translate(cx, cy);
    canvas.rotate(sweepAngle);
    // The hand's proportions scale with the inner radius: cd2 is the half width of its rounded
    // base, and cd1 and cd3 shape the curves into and out of it.
    final float cd1 = innerCircleRadius * .08f;
    final float cd2 = innerCircleRadius * .14f;
    final float cd3 = innerCircleRadius * .2f;
    // Shifting back by cd2 puts the widest point of the base on the center; the tip then lands
    // innerCircleRadius minus cd2 from the center.
    canvas.translate(-cd2, 0);
    iconPath.reset();
    iconPath.moveTo(0, 0);
    iconPath.cubicTo(0, -cd1, cd1, -cd2, cd2, -cd2);
    iconPath.cubicTo(cd3, -cd2, innerCircleRadius, 0, innerCircleRadius, 0);
    iconPath.cubicTo(innerCircleRadius, 0, cd3, cd2, cd2, cd2);
    iconPath.cubicTo(cd1, cd2, 0, cd1, 0, 0);
    iconPath.close();
    canvas.drawPath(iconPath, fillPaint);
    canvas.restore();

  }

  /**
   * Stores count segments out of total and redraws.
   */
  public final void setArcs(int count, int total) {
    arcCount = count;
    arcTotal = total;
    invalidate();
  }
}
