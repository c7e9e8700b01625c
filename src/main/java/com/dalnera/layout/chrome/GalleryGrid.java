/*
 * RecyclerView for the gallery grid with fixed item spacing, no overscroll effect, a capped
 * recycled-view pool and padding that items may draw into. It measures itself wider than offered
 * by the grid padding. While attached it listens on the layout event bus, and when padding
 * compensation is on, each PointEvent resets the top padding and scrolls the list.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PointEvent;
import com.dalnera.layout.gallery.GridSpacingDecoration;

import java.util.ArrayList;

public class GalleryGrid extends RecyclerView {
    private final int gridPadding;
    private final LayoutEventBus eventBus;
    /**
     * Off by default, so PointEvents change nothing until
     * setCompensatePaddingForLayoutChooserPanelHeight(true) is called.
     */
    private boolean compensatePadding;

    public GalleryGrid(Context context) {
        this(context, null);
    }

    public GalleryGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryGrid(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        this.gridPadding = getResources().getDimensionPixelOffset(R.dimen.grid_padding);
        this.eventBus = LayoutServices.get(this).getEventBus();
        addItemDecoration(new GridSpacingDecoration(this.gridPadding));
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Items may draw into the padding area, which matters because PointEvent changes the top
        // padding.
        setClipToPadding(false);
        // Keep at most 30 recycled views of view type 0.
        RecycledViewPool pool = new RecycledViewPool();
        pool.mMaxScrap.put(0, 30);
        // Any scrap already held for view type 0 is trimmed from the end down to the new cap.
        ArrayList<RecyclerView.ViewHolder> scrap = pool.mScrap.get(0);
        if (scrap != null) {
            while (scrap.size() > 30) {
                scrap.remove(scrap.size() - 1);
            }
        }
        setRecycledViewPool(pool);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width is forced EXACTLY to the offered size plus gridPadding, e.g. 1080 with padding 8
        // measures 1088; the height spec passes through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec) + this.gridPadding, MeasureSpec.EXACTLY), heightSpec);
    }

    /**
     * Brings the item at position into view; -1, no such item, leaves the grid where it is.
     */
    public void highlightPosition(int position) {
        scrollToPosition(position);
    }

    public void setCompensatePaddingForLayoutChooserPanelHeight(boolean compensate) {
        this.compensatePadding = compensate;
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

    @com.squareup.otto.Subscribe
    public void onEvent(PointEvent event) {
        if (this.compensatePadding) {
            // Only when compensation is enabled. Top padding follows event.x, and the list
            // scrolls against the rounded delta. For example, delta 12.6 gives scrollBy(0, -13).
            setPadding(getPaddingLeft(), (int) event.x, getPaddingRight(), getPaddingBottom());
            scrollBy(0, Math.round(event.y) * -1);
        }
    }
}
