/*
 * Tab label that can paint a small filled triangle in the highlight color at its bottom-right
 * corner. The triangle's path is rebuilt whenever the view's size changes, and its opacity is set
 * from outside through setSelectionTriangleAlpha. Both that setter and onDraw act only after
 * setDrawSelectionTriangle(true).
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dalnera.ui.text.FreightSansTextView;

public class GalleryTab extends FreightSansTextView {
    private final Paint trianglePaint = new Paint();
    private final Path trianglePath;
    private final int triangleOffsetY;
    private final int triangleSize;
    private boolean drawSelectionTriangle;
    /**
     * Opacity from 0 to 1; it starts at 0, so an enabled triangle stays invisible until an alpha
     * is set.
     */
    private float selectionTriangleAlpha;

    public GalleryTab(Context context) {
        this(context, null);
    }

    public GalleryTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.trianglePaint.setStyle(Paint.Style.FILL);
        this.trianglePaint.setColor(getResources().getColor(R.color.highlight_blue));
        this.trianglePath = new Path();
        this.triangleSize = getResources().getDimensionPixelSize(R.dimen.selection_triangle_size);
        this.triangleOffsetY = getResources().getDimensionPixelSize(R.dimen.selection_triangle_offset_y);
    }

    public void setDrawSelectionTriangle(boolean drawSelectionTriangle) {
        this.drawSelectionTriangle = drawSelectionTriangle;
    }

    public void setSelectionTriangleAlpha(float selectionTriangleAlpha) {
        // Calls on a tab without a triangle are ignored, so the triangle must be enabled before
        // its alpha is set.
        if (this.drawSelectionTriangle) {
            this.selectionTriangleAlpha = selectionTriangleAlpha;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.trianglePath.reset();
        // Right triangle with its right angle on the right edge, triangleOffsetY above the bottom;
        // for width 100, height 40, size 10 and offset 4 its corners are (90,36), (100,36) and
        // (100,26).
        this.trianglePath.moveTo(width - this.triangleSize, height - this.triangleOffsetY);
        this.trianglePath.lineTo(width, height - this.triangleOffsetY);
        this.trianglePath.lineTo(width, height - this.triangleSize - this.triangleOffsetY);
        this.trianglePath.lineTo(width - this.triangleSize, height - this.triangleOffsetY);
        this.trianglePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawSelectionTriangle) {
            // Maps 0..1 to a paint alpha of 0..255, e.g. 0.5 becomes 128.
            this.trianglePaint.setAlpha(Math.round(this.selectionTriangleAlpha * 255.0f));
            canvas.drawPath(this.trianglePath, this.trianglePaint);
        }
    }
}
