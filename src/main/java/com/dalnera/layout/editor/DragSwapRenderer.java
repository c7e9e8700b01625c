/*
 * Frame that holds the state of a drag-and-swap gesture: the touch points, whether a drag is in
 * progress, the current drop target and the bounds of every swappable item. It starts invisible
 * and adds a SwappableOverlay child that paints the dragged item. setSwappables caches each item's
 * bounds shifted into this view's vertical space, so touch points within this view can be compared
 * with them directly.
 */
package com.dalnera.layout.editor;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;

import java.util.ArrayList;
import java.util.List;

public class DragSwapRenderer extends FrameLayout {
    public final PointF downPoint;
    public boolean dragging;
    public DragSwappable dropTarget;
    public final LayoutEventBus eventBus;
    public final PointF lastPoint;
    public SwappableOverlay overlay;
    /**
     * Each swappable paired with its shifted bounds, in the order given to setSwappables; cleared
     * and rebuilt on every call.
     */
    public final List<Pair<DragSwappable, RectF>> swappableRects;

    public final PointF currentPoint;

    public static PointF getCurrentPoint(DragSwapRenderer instance) {
        return instance.currentPoint;
    }

    public DragSwapRenderer(Context context) {
        this(context, null);
    }

    public DragSwapRenderer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragSwapRenderer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.downPoint = new PointF();
        this.lastPoint = new PointF();
        this.currentPoint = new PointF();
        this.swappableRects = new ArrayList<Pair<DragSwappable, RectF>>();
        this.eventBus = LayoutServices.get(this).getEventBus();
        // Hidden until a drag shows it; DragSwapHideListener makes it invisible again when a drag
        // ends.
        setVisibility(INVISIBLE);
        this.overlay = new SwappableOverlay(this, context, (byte) 0);
        addView(this.overlay);
    }

    public void setSwappables(List<DragSwappable> swappables) {
        int[] location = new int[2];
        // location[1] is this view's top edge in window coordinates; only the vertical offset is
        // used.
        getLocationInWindow(location);
        this.swappableRects.clear();
        for (DragSwappable swappable : swappables) {
            // shift the bounds into this view's vertical coordinate space
            RectF swappableRect = swappable.getBounds();
            // For example, with this view's top at 200 in the window, bounds with a top of 500 end
            // up with a top of 300.
            swappableRect.offset(0.0f, -location[1]);
            Pair<DragSwappable, RectF> swappableWithRect = new Pair<DragSwappable, RectF>(swappable, swappableRect);
            this.swappableRects.add(swappableWithRect);
        }
    }
}
