/*
 * Horizontal strip of three pager tabs that follows a ViewPager's scrolling. As the pager reports
 * scroll progress, updateTabs stores the fractional page offset, cross-fades each tab's text color
 * and the first tab's selection triangle, and invalidates so onDraw slides a one-tab-wide
 * underline to the matching spot. Tab clicks go through TabClickListener, which reads the
 * package-private eventBus, listener and selectedPosition fields. The strip listens on the layout
 * event bus only while attached to a window, and renames the first tab when an album event
 * arrives.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.CountEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;

import java.util.ArrayList;
import java.util.List;

public class CustomTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    final LayoutEventBus eventBus;
    private final ArgbEvaluator colorEvaluator;
    private final int highlightColor;
    private final LayoutInflater inflater;
    private Paint paint;
    private float scrollOffset;
    TabSelectionListener listener;
    /**
     * Last page reported by onPageSelected; TabClickListener posts it in a SizeEvent together with
     * the clicked index.
     */
    int selectedPosition;

    private final List<GalleryTab> tabs;
    private PagerAdapter adapter;

    public CustomTabStrip(Context context) {
        this(context, null);
    }

    public CustomTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tabs = new ArrayList<>();
        this.eventBus = LayoutServices.get(this).getEventBus();
        this.inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.HORIZONTAL);
        Resources resources = getResources();
        this.colorEvaluator = new ArgbEvaluator();
        this.highlightColor = resources.getColor(R.color.highlight_blue);
        float strokeWidth = resources.getDimension(R.dimen.custom_tab_strip_highlight_stroke_width);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setColor(highlightColor);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    public void setListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // Old views and tabs are cleared first, so calling setAdapter again rebuilds the strip
        // instead of appending to it.
        removeAllViews();
        tabs.clear();
        // Always builds exactly three tabs. Titles come from adapter.getPageTitle(0..2), and only
        // the first tab ever draws a selection triangle.
        for (int i = 0; i < 3; i++) {
            GalleryTab tab = (GalleryTab) inflater.inflate(R.layout.gallery_tab, this, false);
            if (i == 0) {
                tab.setDrawSelectionTriangle(true);
            } else {
                tab.setDrawSelectionTriangle(false);
            }
            // The adapter is asked for titles of positions 0, 1 and 2 regardless of its page
            // count.
            tab.setText(this.adapter.getPageTitle(i));
            tab.setOnClickListener(new TabClickListener(this, i));
            addView(tab);
            tabs.add(tab);
            // Resets colors and triangle alpha to the page 0 state as each tab is added.
            updateTabs(0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The underline is one tab wide and starts scrollOffset tab widths in; for width 900 and
        // offset 1.5 it runs from 450 to 750 along the bottom edge.
        float sectionStart = this.scrollOffset * getWidth() / tabs.size();
        canvas.drawLine(sectionStart, getHeight(), sectionStart + (float) getWidth() / tabs.size(), getHeight(), this.paint);
    }

    private void updateTabs(float offset) {
        this.scrollOffset = offset;
        // Rounding up makes the next page the aligned one during a scroll. For offset 0.3,
        // alignedPosition is 1 and offsetFromAlignedPosition is 0.7, so tab 1 gets a color 70%
        // toward white with alpha 0.3, tab 0 a color 70% toward the highlight with alpha 0.7, and
        // tab 2 plain white with alpha 0; only tab 0 keeps an alpha, since GalleryTab ignores it
        // unless its triangle is enabled.
        int alignedPosition = (int) Math.ceil(offset);
        float offsetFromAlignedPosition = alignedPosition - offset;
        // At fraction 0, highlightedColor is white and unhighlightedColor is the highlight color,
        // and they swap as the fraction reaches 1.
        int highlightedColor = (Integer) this.colorEvaluator.evaluate(offsetFromAlignedPosition, Color.WHITE, this.highlightColor);
        int unhighlightedColor = (Integer) this.colorEvaluator.evaluate(offsetFromAlignedPosition, this.highlightColor, Color.WHITE);
        for (int i = 0; i < this.tabs.size(); i++) {
            GalleryTab tab = this.tabs.get(i);
            if (alignedPosition == i) {
                tab.setTextColor(unhighlightedColor);
                tab.setSelectionTriangleAlpha(1f - offsetFromAlignedPosition);
            } else if (alignedPosition - i > 1 || alignedPosition - i < 0) {
                tab.setTextColor(Color.WHITE);
                tab.setSelectionTriangleAlpha(0f);
            } else {
                tab.setTextColor(highlightedColor);
                tab.setSelectionTriangleAlpha(offsetFromAlignedPosition);
            }
        }
        invalidate();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // Page plus fraction gives the continuous offset, e.g. page 1 scrolled 40% toward page 2
        // is 1.4.
        updateTabs(position + positionOffset);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.selectedPosition = position;
        updateTabs(position);
        this.eventBus.post(new CountEvent(position));
    }

    @com.squareup.otto.Subscribe
    public void onEvent(AlbumEvent event) {
        // Requires setAdapter to have run first, since the first tab is looked up at index 0.
        this.tabs.get(0).setText(event.album.albumName);
    }
}
