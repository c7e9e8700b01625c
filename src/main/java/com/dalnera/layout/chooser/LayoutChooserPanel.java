/*
 * Bottom panel that hosts the layout chooser strip and a footer with a drag handle and page
 * indicator, sliding between a collapsed and an expanded height. The mode spring fades the strip
 * and footer and broadcasts a scale fraction; the panel spring sets the vertical translation,
 * rescales the strip and posts the panel's bottom position on the bus. Touches are replayed into a
 * gesture detector in raw screen coordinates, and release settles at the nearer height or follows
 * the fling.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.i.Spring;
import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;
import com.facebook.i.p;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PointEvent;
import com.dalnera.layout.ScaleEvent;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.bounds.Axis;
import com.dalnera.layout.bounds.GestureUtil;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.layout.LayoutTemplates;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;

import java.util.List;

public class LayoutChooserPanel extends LinearLayout implements
        GestureDetector.OnGestureListener, SpringListener {

    private final Spring modeSpring;
    private final Spring panelSpring;
    private final LayoutEventBus eventBus;
    private final GallerySelectionManager layoutModel;

    /**
     * Pixel heights from dimension resources; collapsedOffset and expandedOffset are each height
     * minus totalHeight and serve as the panel spring's translation targets.
     */
    private final int collapsedHeight;
    private final int expandedHeight;
    private final int totalHeight;
    private final int actionBarHeight;
    private final int chooserSpacing;
    private final LayoutActivity layoutActivity;

    private final int collapsedOffset;
    private final int expandedOffset;
    /**
     * Reused for every position event: x holds the panel bottom from the latest spring update and
     * y the change since the previous one; an x of 0 means no update has happened yet.
     */
    private final PointEvent panelPosition;

    /**
     * Raw screen Y values; flingVelocity is the Y velocity of the last fling in the current
     * gesture, 0 meaning none.
     */
    private float lastY;
    private float downY;
    private float flingVelocity;

    /**
     * Axis locked for the current gesture: NONE until the first scroll decides it, X leaves the
     * touch to the strip, Y makes the panel intercept; reset on up or cancel.
     */
    private Axis dragState = Axis.NONE;
    private final GestureDetector gestureDetector;
    private boolean hasBeenShown;

    private final LayoutChooser pager;
    private View footer;
    /**
     * Package-visible so PageChangeListener can update and fade them.
     */
    PagerIndicatorView pageIndicator;
    View dragHandle;

    @SuppressWarnings("UnusedDeclaration")
    public LayoutChooserPanel(Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public LayoutChooserPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutChooserPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutServices services = LayoutServices.get(this);
        eventBus = services.getEventBus();
        layoutModel = services.getSelectionManager();
        // The services context must be a LayoutActivity or this cast fails.
        layoutActivity = (LayoutActivity) services.context;

        LayoutInflater.from(context).inflate(R.layout.layout_chooser_panel, this, true);

        final UiSpringSystem springSystem = UiSpringSystem.getInstance();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);

        final Resources resources = getResources();
        collapsedHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_collapsed_height);
        expandedHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_expanded_height);
        totalHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_total_height);
        actionBarHeight = resources.getDimensionPixelOffset(R.dimen.action_bar_height);
        chooserSpacing = resources.getDimensionPixelOffset(R.dimen.layout_chooser_spacing);

        panelPosition = new PointEvent();
        collapsedOffset = collapsedHeight - totalHeight;
        expandedOffset = expandedHeight - totalHeight;

        // The zoom-out handler targets mode 0 when items are selected and 1 when none are, so
        // starting at 1 matches an empty selection.
        modeSpring = springSystem.createSpring().addListener(this).setCurrentValue(1);
        final Spring spring = springSystem.createSpring().addListener(this);
        spring.b = true;
        panelSpring = spring.setCurrentValue(0);

        pager = (LayoutChooser) findViewById(R.id.layout_pager);
        footer = findViewById(R.id.panel_footer);
        // Footer and page indicator start transparent; the mode spring fades the footer in and
        // PageChangeListener the indicator.
        footer.setAlpha(0);
        dragHandle = footer.findViewById(R.id.panel_drag_handle);
        pageIndicator = (PagerIndicatorView) footer.findViewById(R.id.pager_indicator);
        pageIndicator.setAlpha(0);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        gestureDetector = new GestureDetector(context, this);
        // Collapsing waits for the first global layout, once sizes are known.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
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

    /**
     * Passes panelSpring.d.b through as the initial velocity for animatePanel.
     */
    void setExpanded(boolean expanded, boolean animated) {
        animatePanel(expanded, animated, panelSpring.d.b);
    }

    /**
     * Animated changes move the end value and let the spring settle; otherwise the value jumps at
     * once.
     */
    private void setModeTarget(int target, boolean animated) {
        if (animated) {
            modeSpring.setEndValue(target);
        } else {
            modeSpring.setCurrentValue(target);
        }
    }

    /**
     * At translation collapsedOffset the added term is 0, so the result is the strip height; at
     * expandedOffset it grows by expandedHeight - collapsedHeight.
     */
    public float getVisibleHeight() {
        return pager.getHeight() + (totalHeight - collapsedHeight + getTranslationY());
    }

    private float getPanelBottom() {
        return getBottom() + getTranslationY();
    }

    /**
     * Children keep touches until a vertical drag is detected; the panel then takes the rest of
     * the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragState == Axis.Y;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children see the event first; with no selected items the panel does no drag handling.
        boolean wasConsumed = super.dispatchTouchEvent(event);
        if (layoutModel.getSelectionCount() == 0) {
            return wasConsumed;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            lastY = downY;
            flingVelocity = 0;
        }

        // The detector gets a copy placed at raw screen coordinates, so distances stay stable
        // while the panel moves under the finger.
        final MotionEvent fakeEvent = MotionEvent.obtain(event);
        fakeEvent.setLocation(event.getRawX(), event.getRawY());
        wasConsumed |= gestureDetector.onTouchEvent(fakeEvent);
        fakeEvent.recycle();
        // Updated after the detector runs, so onScroll measures movement from the previous event.
        lastY = event.getRawY();

        if (event.getActionMasked() == MotionEvent.ACTION_UP ||
            event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (dragState == Axis.X) {
                dragState = Axis.NONE;
                return false;
            }
            dragState = Axis.NONE;

            // Without a fling the panel snaps to the nearer height: with collapsed 100 and
            // expanded 300 the halfway point is 100 + 200/2 = 200. A negative fling collapses and
            // a positive one expands, starting the spring at that velocity.
            if (flingVelocity == 0) {
                final float halfwayPoint = collapsedHeight + ((expandedHeight - collapsedHeight)/2f);
                boolean shouldShow = getPanelBottom() > halfwayPoint;
                setExpanded(shouldShow, true);
            } else if (flingVelocity < 0) {
                animatePanel(false, true, flingVelocity);
            } else if (flingVelocity > 0) {
                animatePanel(true, true, flingVelocity);
            }
        }

        return wasConsumed;
    }

    /**
     * Returning true keeps the detector tracking, so scroll and fling callbacks follow.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        if (dragState == Axis.NONE) {
            dragState = GestureUtil.computeSwipeDirection(motionEvent, motionEvent1);
        }

        if (dragState == Axis.X) {
            return false;
        }

        // Adds the raw Y move since the previous event to panelSpring.d.a and sets that as the
        // current value, so the panel follows the finger without animation.
        double velocity = panelSpring.d.a + (motionEvent1.getRawY() - lastY);
        panelSpring.setCurrentValue(velocity);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        flingVelocity = velocityY;
        return true;
    }

    /**
     * Paged mode on the strip follows the expanded state; animated moves start from the given
     * velocity and settle at the target offset.
     */
    private void animatePanel(boolean expanded, boolean animated, double initialVelocity) {
        final float target;
        if (expanded) {
            target = expandedOffset;
        } else {
            target = collapsedOffset;
        }
        pager.setPagedMode(expanded);
        if (animated) {
            panelSpring.setVelocity(initialVelocity);
            panelSpring.setEndValue(target);
        } else {
            panelSpring.setCurrentValue(target);
        }
    }

    @Override
    public final void onSpringUpdate(Spring spring) {
        if (spring == modeSpring) {
            // The spring value passes through p.a twice to give a fraction; strip and footer alpha
            // are 1 minus it, and when it equals exactly 1 every preview resets its images.
            double fraction = (float) p.a(spring.d.a, 1.0, 0.0, 1, 0);
            fraction = p.a(fraction, 0, 1);
            float fractionToUse = (float) fraction;
            pager.setAlpha(1 - fractionToUse);
            footer.setAlpha(1 - fractionToUse);
            eventBus.post(new ScaleEvent(fractionToUse));

            if (fraction == 1) {
                for (int i = 0, ix = pager.getChildCount(); i < ix; i++) {
                    ((LayoutView) pager.getChildAt(i)).resetImages();
                }
            }
        } else if (spring == panelSpring) {
            setTranslationY((float) p.a(spring.d.a, collapsedOffset, expandedOffset));

            // Scaled uniformly about the strip's bottom-left corner; strip height 200 with visible
            // height 300 gives scale 1.5.
            final float pagerScale = getVisibleHeight() / (float) pager.getHeight();
            pager.setScaleX(pagerScale);
            pager.setScaleY(pagerScale);
            pager.setPivotX(0);
            pager.setPivotY(pager.getHeight());
            pager.setChildOffset(0);

            // On the first update the previous bottom is taken as collapsedOffset + getBottom();
            // afterwards it is the last posted x, so y is the bottom's movement since then.
            float position = panelPosition.x == 0 ? collapsedOffset + getBottom() : panelPosition.x;
            panelPosition.x = getPanelBottom();
            panelPosition.y = panelPosition.x - position;
            eventBus.post(panelPosition);
        }
    }

    @Override
    public final void onSpringAtRest(Spring spring) {
    }

    @Override
    public final void onSpringActivate(Spring spring) {
    }

    @Override
    public final void onSpringEndStateChange(Spring spring) {
    }

    @com.squareup.otto.Subscribe
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(StateChangeEvent event) {
        // Returning from share mode resets the mode spring to 1 and collapses the panel, both
        // without animation.
        if (event.newState == LayoutMode.LAYOUT_CHOOSER_MODE &&
                event.previousState == LayoutMode.SHARE_MODE) {
            setModeTarget(1, false);
            setExpanded(false, false);
        }
    }

    @com.squareup.otto.Subscribe
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ZoomOutEvent event) {
        final int selectedGalleryItems = layoutModel.getSelectionCount();

        // The move to mode 0 is instant only on the first zoom-out of an activity started from a
        // send action, and animated in every other case.
        if (selectedGalleryItems > 0) {
            setModeTarget(0, !layoutActivity.fromSendAction || hasBeenShown);
            hasBeenShown = true;
        } else {
            setModeTarget(1, true);
            setExpanded(false, true);
        }

        final List<RectLayout> rectLayouts =
                LayoutTemplates.layoutsFor(selectedGalleryItems);

        // One indicator page per template for the current selection count.
        pageIndicator.setNumPages(rectLayouts.size());
    }
}
