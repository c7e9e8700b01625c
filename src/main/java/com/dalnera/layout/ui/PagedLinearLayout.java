/*
 * Scrolls a horizontal row of children by translating each child by the spring value rather than
 * scrolling the view. dispatchTouchEvent feeds every event to the children and then to a
 * GestureDetector; once a drag passes touch slop the layout intercepts, accumulates the drag in
 * targetOffset, and on release settles on a page in paged mode or is pulled back into the range 0
 * to getMaxScroll(). The spring listener, present only while attached, moves the children on each
 * update and reports scroll fraction and resting page to the PageListener; onLayout reports the
 * page count.
 */
package com.dalnera.layout.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.facebook.i.Spring;
import com.facebook.i.SpringConfig;
import com.facebook.i.SpringListener;
import com.facebook.i.UiSpringSystem;

public class PagedLinearLayout extends LinearLayout implements SpringListener {

  /**
   * Receives every event through dispatchTouchEvent; its return values only add to what that
   * method reports.
   */
  private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {

      return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // A fling that wins on horizontal velocity ends at the extreme the finger moves toward. Any
      // other fling just pulls back inside the range.
      if (spring.d.a > 0 && velocityX > 0 && velocityX > Math.abs(velocityY)) {
        // Positive velocityX means the finger moves right, toward the start of the content, so the
        // target is scroll 0.
        spring.setEndValue(0);
      } else if (spring.d.a < getMaxScroll() && velocityX < 0 && -velocityX > Math.abs(velocityY)) {
        // A leftward fling while short of the end targets the maximum scroll.
        spring.setEndValue(getMaxScroll());
      } else {
        snapToPage(false);
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Intercepting starts once horizontal travel passes touch slop and beats vertical travel.
      if (!intercepting && (targetOffset == 0 || spring.c != spring.d.a)) {
        if (Math.abs(distanceX) > touchSlop && Math.abs(distanceX) > Math.abs(distanceY)) {
          intercepting = true;
          dragging = true;
        }
      }
      if (intercepting) {
        // distanceX is the previous x minus the current x, so it is positive when the finger moves
        // left and adds to the drag.
        targetOffset += distanceX;
        spring.setVelocity(targetOffset);
        // Past either end the children are pinned: at offset 0 before the start, and at the scroll
        // minus the maximum past the end.
        if (-getScroll() > 0) {
          setChildOffset(0);
        } else if (getScroll() > getMaxScroll()) {
          setChildOffset(getScroll() - getMaxScroll());
        }
      }
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      // Clamps overshoot, ends the drag, applies the current value to the children and settles on
      // the page under the center as if there were no velocity.
      spring.setOvershootClamping(true);
      dragging = false;
      setChildOffset(getScroll());
      settleToPage(0);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

  }

  /**
   * Platform touch slop in pixels; horizontal movement in one scroll event must exceed it to start
   * intercepting.
   */
  final int touchSlop;
  /**
   * Intrinsic width of the divider drawable at construction, or 0 without one; counted into
   * content width, page width and page hit boxes.
   */
  private final float dividerWidth;

  final Spring spring; // current scroll position
  private final GestureDetector gestureDetector;
  /**
   * SETTLE_CONFIG is set on release; PAGE_CONFIG is used whenever the spring is sent to a page or
   * back inside the range.
   */
  private static final SpringConfig SETTLE_CONFIG = SpringConfig.of(0, 0.75);
  private static final SpringConfig PAGE_CONFIG = SpringConfig.of(30d, 9d);

  /** drag offset accumulated during the current touch */
  float targetOffset;
  /**
   * Set when intercepting starts and cleared by a long press.
   */
  boolean dragging;
  /**
   * Once true, onInterceptTouchEvent takes the rest of the gesture from the children; reset on
   * each down.
   */
  boolean intercepting;
  private final Rect childBounds = new Rect();
  /**
   * Number of non-GONE children, recounted in each onLayout.
   */
  private int pageCount;
  private boolean pagedMode;

  /**
   * Index of the child under the parent's center, refreshed by setPagedMode and, when a listener
   * is set, by onSpringAtRest.
   */
  private int currentPage;
  private PageListener pageListener;
  /**
   * Scroll value when the spring last came to rest; onPageScrolled fractions are measured from it.
   */
  private float dragStart;
  /**
   * True between a down and its up or cancel; snapToPage does nothing meanwhile so the finger is
   * not fought.
   */
  private boolean touching;

  public PagedLinearLayout(Context context) {
    this(context, null);
  }

  public PagedLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PagedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(HORIZONTAL);
    final ViewConfiguration vc = ViewConfiguration.get(context);
    touchSlop = vc.getScaledTouchSlop();

    spring = UiSpringSystem.getInstance().createSpring().setSpringConfig(SETTLE_CONFIG);
    gestureDetector = new GestureDetector(context, new ScrollGestureListener());

    Drawable divider = getDividerDrawable();
    dividerWidth = divider != null ? divider.getIntrinsicWidth() : 0;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    spring.addListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    spring.removeListener(this);
  }



  public void setOnPageChangeListener(PageListener pageListener) {
    this.pageListener = pageListener;
  }

  public void setPagedMode(boolean pagedMode) {
    // Computed before switching so settling starts from the page now under the center; the
    // listener is told even when the mode does not change.
    currentPage = findCurrentPage();
    this.pagedMode = pagedMode;
    if (pageListener != null) {
      pageListener.onScrollEnabledChanged(pagedMode);
    }
  }

  public boolean getPagedMode() {
    return pagedMode;
  }

  private float getContentWidth() {
    // Takes the rightmost right edge among non-GONE children, then adds right padding, one divider
    // and a scale term. Example: width 1000 at scaleX 0.8 gives (800 - 1000) / 0.8 = -250, so a
    // rightmost edge of 3000 yields 2750 and getMaxScroll() is 1750.
    int maxWidth = 0;
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View v = getChildAt(i);
      if (v.getVisibility() != View.GONE) {
        final int right = v.getRight();
        if (right > maxWidth) {
          maxWidth = right;
        }
      }
    }
    return maxWidth + getPaddingRight() + dividerWidth
           + (getWidth() * getScaleX() - getWidth()) / getScaleX();
  }

  private float getRemainingScroll() {
    // Negative once the scroll runs past the end of the content.
    return getContentWidth() - getScroll() - getRight();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Counts visible children. The count is reported through onPageCountChanged.
    pageCount = 0;
    for (int i = 0; i < getChildCount(); i++) {
      pageCount += getChildAt(i).getVisibility() != GONE ? 1 : 0;
    }
    if (pageListener != null) {
      pageListener.onPageCountChanged(pageCount);
    }

    // Stops any motion and forces the scroll into range at once, since new sizes may have changed
    // getMaxScroll().
    spring.setVelocity(0);
    snapToPage(true);
  }

  @Override
  public void setScaleX(float scaleX) {
    super.setScaleX(scaleX);
    // Content width depends on scale, so a new scale re-pins the children at whichever end the
    // scroll now lies beyond; the spring value itself is not changed.
    if (-getScroll() > 0) {
      setChildOffset(0);
    } else if (getRemainingScroll() < 0) {
      setChildOffset(getRemainingScroll() + getScroll());
    }
  }

  public final void setChildOffset(float offset) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      // Every child, GONE ones included, gets the same negative translation.
      getChildAt(i).setTranslationX(-offset);
    }
  }

  final float getScroll() {
    return (float) spring.d.a;
  }

  final float getMaxScroll() {
    return getContentWidth() - getWidth();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true makes Android cancel the gesture for the children and send later events to
    // this view.
    return intercepting;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      intercepting = false;
      dragging = false;
      targetOffset = 0;
      spring.setVelocity(targetOffset);
      touching = true;
    }

    // Children see the event first; the detector then runs on every event whatever they return,
    // and either one consuming it is reported.
    boolean result = super.dispatchTouchEvent(ev);
    result = gestureDetector.onTouchEvent(ev) || result;

    if (ev.getActionMasked() == MotionEvent.ACTION_UP
        || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      // Cleared before settling so snapToPage is not blocked by the touch.
      touching = false;
      spring.setVelocity(targetOffset).setSpringConfig(SETTLE_CONFIG);
      settleToPage(targetOffset);
    }

    return result;
  }

  public final void settleToPage(float offsetVelocity) {
    if (!getPagedMode()) {
      snapToPage(false);
      return;
    }
    // Page width is the parent's width in this view's unscaled units.
    final float pageWidth = ((View) getParent()).getWidth() / getScaleX();
    View settlingView = getChildAt(currentPage);
    // A nonzero velocity picks the previous or next child, staying put at either end; zero
    // velocity picks by where the current child's center sits.
    if (offsetVelocity < 0) {
      if (currentPage > 0) {
        settlingView = getChildAt(currentPage - 1);
      }
    } else if (offsetVelocity > 0) {
      if (currentPage < pageCount - 1) {
        settlingView = getChildAt(currentPage + 1);
      }
    } else {
      // Example: page width 1000, child left 0, translationX -700 and width 800 put the center at
      // -300, so midX is 800, above 400, and the next child is chosen.
      final float midX = pageWidth / 2
          - (settlingView.getLeft() + settlingView.getTranslationX() + settlingView.getWidth() / 2f);
      if (midX > settlingView.getWidth() / 2 && currentPage < pageCount - 1) {
        settlingView = getChildAt(currentPage + 1);
      } else if (midX < -settlingView.getWidth() / 2 && currentPage > 0) {
        settlingView = getChildAt(currentPage - 1);
      }
    }
    // The target scroll centers the chosen child in the page. Example: left 800, width 800 and
    // page 1000 give 800 - 100 = 700.
    final float pageScroll = pageWidth / 2 - settlingView.getWidth() / 2f;
    final float distance = settlingView.getLeft() - pageScroll;
    spring.setSpringConfig(PAGE_CONFIG).setEndValue(distance);
    // Still pulls back if the current value lies outside the range.
    snapToPage(false);
  }

  private int findCurrentPage() {
    ((View) getParent()).getGlobalVisibleRect(childBounds);
    final int mx = childBounds.centerX();
    final int my = childBounds.centerY();
    for (int i = 0; i < pageCount; i++) {
      getChildAt(i).getGlobalVisibleRect(childBounds);
      // Widening by half a divider on each side lets the gap between pages count toward a
      // neighbor.
      childBounds.left = (int) (childBounds.left - dividerWidth / 2f);
      childBounds.right = (int) (childBounds.right + dividerWidth / 2f);

      if (childBounds.contains(mx, my)) {
        return i;
      }
    }
    // If no child contains the center, the previous page is kept.
    return currentPage;
  }

  private void snapToPage(boolean force) {
    // No snapping while a finger is down, with no children, or while the view is not visible.
    if (touching || getChildCount() == 0 || getVisibility() != VISIBLE) {
      return;
    }
    // pull back when scrolled past either end
    final double value = spring.d.a;
    // Inside the range nothing happens; outside it, force jumps straight to the nearer end,
    // otherwise the spring animates there.
    if (value >= 0 && value <= getMaxScroll()) {
      return;
    } else if (value < 0) {
      if (force) {
        spring.setCurrentValue(0);
      } else {
        spring.setSpringConfig(PAGE_CONFIG).setEndValue(0);
      }
    } else {
      if (force) {
        spring.setCurrentValue(getMaxScroll());
      } else {
        spring.setSpringConfig(PAGE_CONFIG).setEndValue(getMaxScroll());
      }
    }
  }

  @Override
  public final void onSpringUpdate(Spring spring) {
    float value = (float) spring.d.a;
    // Clamps on every frame before moving the children.
    snapToPage(false);
    setChildOffset(value);
    if (getPagedMode() && pageListener != null) {
      float pageWidth = getChildAt(currentPage).getWidth() + dividerWidth;
      // Example: dragStart 0, value 400, child width 780 and divider 20 give an offset of 0.5.
      float positionOffset = (value - dragStart) / pageWidth;
      pageListener.onPageScrolled(currentPage, positionOffset);
    }
  }

  @Override
  public final void onSpringAtRest(Spring spring) {
    if (pageListener != null) {
      // currentPage and dragStart are refreshed only when a listener is set.
      currentPage = findCurrentPage();
      dragStart = (float) spring.d.a;
      pageListener.onPageScrolled(currentPage, 0);
    }
  }

  @Override
  public final void onSpringActivate(Spring spring) {
  }

  @Override
  public final void onSpringEndStateChange(Spring spring) {
  }
}
