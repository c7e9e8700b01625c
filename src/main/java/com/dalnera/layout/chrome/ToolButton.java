/*
 * Custom-drawn tool button: a rounded square filled with the active color, an optional glyph
 * centered in it and an optional centered label below, all sized from the view's width. Label and
 * glyph come from the ToolButton styled attributes or from their setters, each of which
 * invalidates. Touch handling is delegated to a PressScaleListener built with this view for both
 * arguments, and onTap fires the view's click listener. Enabling and activating update that
 * handler, the opacity and the glyph tint.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnera.layout.ui.PressScaleListener;
import com.dalnera.layout.ui.TapHandler;
import com.dalnera.ui.text.TypefaceProvider;

public class ToolButton extends View implements TapHandler {
    private final int activeColor;
    private final RectF bounds;
    private final int cornerRadius;
    private final Paint fillPaint;
    private final int highlightColor;
    private final PressScaleListener touchHandler;
    private final int textPadding;
    private final Paint textPaint;
    private Drawable glyph;
    private String label;

    public ToolButton(Context context) {
        this(context, null);
    }

    public ToolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        this.cornerRadius = res.getDimensionPixelSize(R.dimen.tool_button_corner_radius);
        this.activeColor = res.getColor(R.color.tool_cell_active);
        this.highlightColor = res.getColor(R.color.highlight_blue);
        this.bounds = new RectF();
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.activeColor);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(TypefaceProvider.getTypeface(res));
        this.textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.tool_button_text_size));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPadding = res.getDimensionPixelOffset(R.dimen.tool_button_text_padding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolButton);
        setLabel(a.getString(R.styleable.ToolButton_buttonLabel));
        setGlyph(a.getDrawable(R.styleable.ToolButton_glyph));
        // The typed array is recycled once both attributes have been read.
        a.recycle();
        this.touchHandler = PressScaleListener.immediate(this, this);
    }

    public void setUseDeferredTouchHandling(boolean useDeferredTouchHandling) {
        this.touchHandler.delayPress = useDeferredTouchHandling;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (this.glyph != null) {
            if (activated) {
                // SRC_IN keeps the glyph's shape and alpha but paints it entirely in the highlight
                // color; deactivating removes the tint.
                this.glyph.setColorFilter(this.highlightColor, PorterDuff.Mode.SRC_IN);
            } else {
                this.glyph.clearColorFilter();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling stops the touch handler, halves the opacity and clears any activated tint.
        this.touchHandler.disabled = !enabled;
        setAlpha(enabled ? 1.0f : 0.5f);
        if (!enabled) {
            setActivated(false);
        }
    }

    public void setGlyph(Drawable glyph) {
        this.glyph = glyph;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = canvas.getWidth();
        canvas.save();
        // The square plus textPadding forms one block centered vertically; for width 100, height
        // 160 and padding 20 the block is 120 tall and is shifted down by 20.
        float tabButtonHeight = size + this.textPadding;
        canvas.translate(0.0f, canvas.getHeight() / 2.0f - tabButtonHeight / 2.0f);
        this.bounds.set(0.0f, 0.0f, size, size);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.fillPaint);
        if (this.glyph != null) {
            int glyphWidth = this.glyph.getIntrinsicWidth();
            int glyphHeight = this.glyph.getIntrinsicHeight();
            canvas.save();
            // The glyph keeps its intrinsic size and is centered in the square, e.g. a 48 by 48
            // glyph in a 100 square starts at (26,26).
            canvas.translate(size / 2.0f - glyphWidth / 2.0f, size / 2.0f - glyphHeight / 2.0f);
            this.glyph.setBounds(0, 0, glyphWidth, glyphHeight);
            this.glyph.draw(canvas);
            canvas.restore();
        }
        if (this.label != null) {
            // The baseline sits at the bottom of the block, so the label's text rises into the
            // textPadding band below the square.
            canvas.drawText(this.label, size / 2.0f, tabButtonHeight, this.textPaint);
        }
        canvas.restore();
    }

    @Override
    public final boolean onTap() {
        // True only when an OnClickListener is set, as callOnClick reports.
        return callOnClick();
    }
}
