/*
 * Draws a row of white dots, one per page, with the current page brightest and the rest at a
 * reduced alpha. Size comes from the page count and attribute-driven radius and spacing; during a
 * scroll the current dot dims while its neighbour in the scroll direction brightens by the same
 * offset.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.R;

public class PagerIndicatorView extends View {

    private int pageCount;
    private final float dotRadius;
    private final float dotSpacing;
    private final Paint dotPaint;
    /**
     * Alpha fraction for inactive dots, 0.5 by default; lit dots blend from this up to 1.
     */
    private final float inactiveAlpha;

    /**
     * Written directly by PageChangeListener; the sign of pageOffset picks which neighbour
     * brightens.
     */
    int currentPage;
    float pageOffset;

    @SuppressWarnings("UnusedDeclaration")
    public PagerIndicatorView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public PagerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerIndicatorView, 0, 0);
        try {
            dotRadius = typedArray.getDimension(R.styleable.PagerIndicatorView_dot_radius, 10f);
            dotSpacing = typedArray.getDimension(R.styleable.PagerIndicatorView_spacing, 8f);
            inactiveAlpha = typedArray.getFraction(R.styleable.PagerIndicatorView_deactivated_dot_alpha, 1, 1, 0.5f);
        } finally {
            typedArray.recycle();
        }
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    public void setNumPages(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Length of the dot row: 3 pages of radius 10 and spacing 8 give 3 * 20 + 2 * 8 = 76, and
        // the same value is requested for height.
        final int size = (int) (pageCount * dotRadius * 2f + (pageCount - 1) * dotSpacing);
        setMeasuredDimension(
                resolveSizeAndState(size, widthMeasureSpec, 1),
                resolveSizeAndState(size, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {

            // Offset magnitude clamped to 0..1; with inactiveAlpha 0.5 and offset 0.25 the current
            // dot gets (0.5 + 0.75 * 0.5) * 255 = 223 and the next dot (0.5 + 0.25 * 0.5) * 255 =
            // 159.
            float absOffset = Math.max(0f, Math.min(1f, Math.abs(pageOffset)));
            if (i == currentPage) {
                dotPaint.setAlpha((int) ((inactiveAlpha + ((1f - absOffset) * (1f - inactiveAlpha))) * 255));
            } else if (pageOffset > 0 && i == currentPage + 1) {
                dotPaint.setAlpha((int) ((inactiveAlpha + (absOffset * (1f - inactiveAlpha))) * 255));
            } else if (pageOffset < 0 && i == currentPage - 1) {
                dotPaint.setAlpha((int) ((inactiveAlpha + (absOffset * (1f - inactiveAlpha))) * 255));
            } else {
                dotPaint.setAlpha((int) (inactiveAlpha * 255));
            }
            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += dotRadius * 2 + dotSpacing;
        }
    }
}
