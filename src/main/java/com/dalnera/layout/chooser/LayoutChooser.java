/*
 * Horizontal paged strip of layout previews, one per template that fits the current number of
 * selected gallery items. It listens on the shared event bus only while attached, and each
 * zoom-out event clears the pending layout and rebuilds the strip. A rebuild reuses existing child
 * views, adds only the missing ones and hides the extras, so the child count never shrinks.
 * Tapping a preview posts a view event through a per-child select listener.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.layout.LayoutTemplates;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;
import com.dalnera.layout.ui.PagedLinearLayout;
import com.dalnera.layout.ui.PressScaleListener;

import java.util.List;

public class LayoutChooser extends PagedLinearLayout {

    /**
     * Package-visible so LayoutSelectListener can post tap events on it.
     */
    final LayoutEventBus eventBus;
    private final GallerySelectionManager layoutModel;

    @SuppressWarnings("UnusedDeclaration")
    public LayoutChooser(Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public LayoutChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public LayoutChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eventBus = LayoutServices.get(this).getEventBus();
        layoutModel = LayoutServices.get(this).getSelectionManager();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Subscribe
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ZoomOutEvent zoomOutEvent) {
        LayoutTemplates.clearPendingLayout();

        refreshLayouts();
    }

    public final void refreshLayouts() {

        final List<RectLayout> rectLayouts = LayoutTemplates.layoutsFor(layoutModel.getSelectionCount());

        final int childCount = getChildCount();

        // Example: with 2 children and 5 templates the loop runs 5 - 2 = 3 times; new views are
        // square, sized to the chooser height minus top padding, so they depend on the chooser
        // already having been laid out.
        if (childCount < rectLayouts.size()) {
            for (int i = 0; i < rectLayouts.size() - childCount; i++) {
                final LayoutView layoutView = new LayoutView(getContext());
                layoutView.setLayoutParams(new LinearLayout.LayoutParams(getHeight() - getPaddingTop(), getHeight() - getPaddingTop()));
                super.addView(layoutView);
            }
        }

        // Children beyond the template count are hidden, not removed, so they can be reused when
        // the selection count grows; the touch listener is rebuilt each time so the layout and
        // index captured by the tap handler match the current template.
        for (int i = 0, ix = getChildCount(); i < ix; i++) {
            if (i < rectLayouts.size()) {
                final RectLayout rectLayout = rectLayouts.get(i);
                final LayoutView layoutView = (LayoutView) getChildAt(i);
                layoutView.setLayout(rectLayout);
                layoutView.setOnTouchListener(PressScaleListener.delayed(layoutView, new LayoutSelectListener(this, rectLayout, layoutView, i)));
                layoutView.setVisibility(VISIBLE);
            } else {
                getChildAt(i).setVisibility(GONE);
            }
        }

        setDrawGlowingEdgesOnAllLayouts(true);
    }

    public void setDrawGlowingEdgesOnAllLayouts(boolean drawGlowingEdges) {
        for (int i = 0, ix = getChildCount(); i < ix; i++) {
            ((LayoutView) getChildAt(i)).setDrawGlowingEdge(drawGlowingEdges);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public LayoutView getUserModifiedLayoutView() {
        for (int i = 0, ix = getChildCount(); i < ix; i++) {
            LayoutView childAt = (LayoutView) getChildAt(i);
            if (childAt.getLayout().fromCopy) {
                return childAt;
            }
        }
        return null;
    }
}
