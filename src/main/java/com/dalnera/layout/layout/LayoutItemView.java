package com.dalnera.layout.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ModeChangedEvent;
import com.dalnera.layout.ExportEvent;
import com.dalnera.layout.SaveEvent;
import com.dalnera.layout.SwapEvent;
import com.dalnera.layout.TransformEvent;
import com.dalnera.layout.bounds.RectBounds;
import com.dalnera.layout.editor.DragSwapHideListener;
import com.dalnera.layout.editor.DragSwapRenderer;
import com.dalnera.layout.editor.DragSwappable;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.ui.ViewSpring;

import java.util.ArrayList;
import java.util.List;

// a photo view within a LayoutView.
final class LayoutItemView extends LayoutImageView implements DragSwappable {
  private final LayoutActivity activity;

  // the photo source
  GalleryItem bitmapSource;

  private final LayoutEventBus eventBus;

  private boolean dragging;

  // views to the right of this view, whose left edges follow this view's right edge
  public final List<LayoutItemView> rightNeighbors = new ArrayList<>();
  // views whose right edges move together with this view's right edge
  public final List<LayoutItemView> leftNeighbors = new ArrayList<>();
  // views below this view, whose top edges follow this view's bottom edge
  public final List<LayoutItemView> bottomNeighbors = new ArrayList<>();
  // views whose bottom edges move together with this view's bottom edge
  public final List<LayoutItemView> topNeighbors = new ArrayList<>();

  /**
   * Re-entrancy guard for canMoveLeftEdge. It is true only while this view's own check runs, so
   * cycles among leftNeighbors stop.
   */
  boolean leftChecking;
  /**
   * Set once this view's left edge has moved in the current pass. Nothing here resets it; it must
   * be cleared before the next pass, or later moves skip this view.
   */
  public boolean leftShifted;
  /**
   * Set once moveLeftEdge has run on this view. Like leftShifted, it must be cleared between
   * passes.
   */
  public boolean leftMoveDone;

  boolean topChecking;
  public boolean topShifted;
  public boolean topMoveDone;

  boolean locked;

  // grid bounds of this view
  public final RectF bounds;

  // set when a ModeChangedEvent reports a save; cleared when this view is locked
  public boolean saved;

  LayoutItemView(Context context) {
    super(context);

    final LayoutServices services = LayoutServices.get(this);
    eventBus = services.getEventBus();
    // The services context must be a LayoutActivity, or this cast throws.
    activity = (LayoutActivity) services.context;

    bounds = new RectF();
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is tied to attachment, so detached views get no ModeChangedEvent.
    eventBus.register(this);
  }

  @Override
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  // checks that no right neighbor would shrink below the minimum size
  private boolean canMoveLeftEdge(float dx) {
    // When the check is reached again through a cycle, only this view's own growth limit applies.
    if (!leftChecking) {
      leftChecking = true;
      boolean canMoveLeft = true;
      for (final LayoutItemView view : leftNeighbors) {
        if (!view.canMoveLeftEdge(dx)) {
          canMoveLeft = false;
          break;
        }
      }
      if (canMoveLeft) {
        for (final LayoutItemView view : rightNeighbors) {
          final RectF bounds = view.bounds;
          // A right neighbor blocks the move if its left edge is at 0 or its width would fall
          // below 0.0625. For example, width 0.1 with dx -0.05 gives 0.05, so the move is refused.
          if (bounds.left > 0 &&
              (bounds.width() > 0.0625f || dx >= 0) &&
              (bounds.width() + dx >= 0.0625f)) {
            continue;
          }
          canMoveLeft = false;
          break;
        }
      }
      leftChecking = false;
      // The move also needs this view's own bounds to allow growth by dx.
      return canMoveLeft && RectBounds.canGrowHorizontally(bounds, dx);
    } else {
      return RectBounds.canGrowHorizontally(bounds, dx);
    }
  }

  // shifts the right edge of this view and the left edges of its right neighbors by -dx
  final void moveLeftEdge(float dx, boolean force) {
    // This makes each view move at most once per pass, which also ends recursion through
    // leftNeighbor cycles.
    if (!leftMoveDone) {
      leftMoveDone = true;
      if (force || canMoveLeftEdge(dx)) {
        for (final LayoutItemView view : rightNeighbors) {
          // A right neighbor shared by several views shifts only once. For example, dx 0.05 moves
          // this right edge from 0.5 to 0.45 and the neighbor's left edge from 0.5 to 0.45.
          if (!view.leftShifted) {
            view.leftShifted = true;
            view.bounds.left -= dx;
          }
        }
        for (final LayoutItemView view : leftNeighbors) {
          // These views are not checked again: canMoveLeftEdge already recursed into them, and
          // with force nothing is checked.
          view.moveLeftEdge(dx, true);
        }
        // A positive dx narrows this view and widens its right neighbors.
        bounds.right -= dx;
      }
    }
  }

  // checks that no bottom neighbor would shrink below the minimum size
  private boolean canMoveTopEdge(float dy) {
    // Re-entrancy guard, mirroring canMoveLeftEdge but for vertical moves.
    if (!topChecking) {
      topChecking = true;
      boolean canMoveTop = true;
      for (final LayoutItemView view : topNeighbors) {
        if (!view.canMoveTopEdge(dy)) {
          canMoveTop = false;
          break;
        }
      }
      if (canMoveTop) {
        for (final LayoutItemView view : bottomNeighbors) {
          final RectF bounds = view.bounds;
          if (bounds.top > 0 &&
              (bounds.height() >= 0.0625f || dy >= 0) &&
              (bounds.height() + dy >= 0.0625f)) {
            continue;
          }
          canMoveTop = false;
          break;
        }
      }
      topChecking = false;
      return canMoveTop && RectBounds.canGrowVertically(bounds, dy);
    } else {
      return RectBounds.canGrowVertically(bounds, dy);
    }
  }

  // shifts the bottom edge of this view and the top edges of its bottom neighbors by -dy
  final void moveTopEdge(float dy, boolean force) {
    // Mirrors moveLeftEdge, using topMoveDone and topShifted for the vertical pass.
    if (!topMoveDone) {
      topMoveDone = true;
      if (force || canMoveTopEdge(dy)) {
        for (final LayoutItemView view : bottomNeighbors) {
          if (!view.topShifted) {
            view.topShifted = true;
            view.bounds.top -= dy;
          }
        }
        for (final LayoutItemView view : topNeighbors) {
          view.moveTopEdge(dy, true);
        }
        bounds.bottom -= dy;
      }
    }
  }

  @Override
  public final void onLongPress(MotionEvent e) {
    eventBus.post(new TransformEvent(this, e.getRawX(), e.getRawY()));
  }

  @Override
  public final void onTouchDown(MotionEvent e) {
    // While dragging, a touch-down posts no TransformEvent.
    if (!dragging) {
      eventBus.post(new TransformEvent(this, e.getRawX(), e.getRawY()));
    }
  }

  @Override
  public final void onDragEnter() {
    // Called when the drag point enters this view's rect: the view is dimmed and selected.
    // onDragExit undoes this when the point leaves.
    setAlpha(0.5f);
    ((LayoutView) getParent()).select(this, true);
  }

  @Override
  public final void onDragExit() {
    setAlpha(1.0f);
    ((LayoutView) getParent()).clearSelection();
  }

  @Override
  public final RectF getBounds() {
    final int[] loc = new int[2];
    getLocationInWindow(loc);
    return new RectF(
        loc[0],
        loc[1],
        loc[0] + getWidth(),
        loc[1] + getHeight());
  }

  @Override
  public final void drawOnOverlay(Canvas canvas) {
    // The on-screen view is hidden while its image is drawn into the given canvas, with the
    // highlight left out. onDragCancel makes it visible again.
    setVisibility(View.INVISIBLE);
    setHighlighted(false);
    draw(canvas);
  }

  @Override
  public final Object getKey() {
    return this;
  }

  @Override
  public final void onSwapEnd() {
    setAlpha(1.0f);
    ((LayoutView) getParent()).clearSelection();
    setLocked(true);
  }

  @Override
  public final void onDragCancel() {
    // Restores the visibility that drawOnOverlay hid.
    dragging = false;
    setVisibility(View.VISIBLE);
    eventBus.post(new SaveEvent());
  }

  @Override
  public final void onSwapStart() {
    dragging = true;
    ((LayoutView) getParent()).clearSelection();
    eventBus.post(new ExportEvent());
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean handled;

    // While dragging, every touch event goes to the drag-swap overlay and is consumed here.
    if (dragging) {
      final DragSwapRenderer overlay = activity.editorController.renderer;

      final int action = event.getAction();
      overlay.lastPoint.set(event.getRawX() - overlay.currentPoint.x,
          event.getRawY() - overlay.currentPoint.y);

      // On release: if a target is under the point, SwapEvent is posted and both sides end the
      // swap. Otherwise the overlay springs back to scale 1, alpha 1 and no translation, then
      // hides.
      if (overlay.dragging &&
          (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
        if (overlay.dropTarget != null) {
          final DragSwappable originatingSwappable = overlay.overlay.getDragSwappable();
          if (originatingSwappable != null) {
            overlay.eventBus.post(new SwapEvent(
                    originatingSwappable, overlay.dropTarget));
            // SwapEvent is posted before either side's end callbacks run.
            originatingSwappable.onDragCancel();
            originatingSwappable.onSwapEnd();
            overlay.dropTarget.onSwapEnd();
          }
          overlay.dropTarget = null;
          overlay.setVisibility(View.INVISIBLE);
        } else {
          // The pivot is half the overlay's width and height, using integer division.
          final ViewSpring spring = ViewSpring.of(overlay.overlay)
              .reset()
              .setScaleXRange(overlay.overlay.getScaleX(), 1.0f,
                  overlay.overlay.getWidth() / 2)
              .setScaleYRange(overlay.overlay.getScaleY(), 1.0f,
                  overlay.overlay.getHeight() / 2)
              .setAlphaRange(overlay.overlay.getAlpha(), 1.0f);
          final float translationX = spring.view.getTranslationX();
          spring.animateTranslationX = true;
          spring.fromTranslationX = translationX;
          spring.toTranslationX = 0.0f;
          final float translationY = spring.view.getTranslationY();
          spring.animateTranslationY = true;
          spring.fromTranslationY = translationY;
          spring.toTranslationY = 0.0f;
          spring.endCallback = new DragSwapHideListener(overlay);
          spring.start();
        }
        overlay.dragging = false;
      } else if (overlay.dragging && action == MotionEvent.ACTION_MOVE) {
        overlay.overlay.setTranslationX(overlay.lastPoint.x - overlay.downPoint.x);
        overlay.overlay.setTranslationY(overlay.lastPoint.y - overlay.downPoint.y);
        final PointF point = overlay.lastPoint;

        // The first rect containing the point wins. A previously hovered target that no longer
        // contains the point gets onDragExit and is cleared.
        for (final android.util.Pair<DragSwappable, RectF> pair : overlay.swappableRects) {
          final DragSwappable swappable = pair.first;
          if (pair.second.contains(point.x, point.y)) {
            if (overlay.dropTarget != null && overlay.dropTarget != swappable) {
              overlay.dropTarget.onDragExit();
            }
            overlay.dropTarget = swappable;
            overlay.dropTarget.onDragEnter();
            break;
          } else if (overlay.dropTarget == swappable) {
            overlay.dropTarget.onDragExit();
            overlay.dropTarget = null;
          }
        }
      }
      overlay.invalidate();
      handled = true;

      // Cleared only after the overlay has handled the release, so the whole gesture reaches the
      // overlay.
      if (event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
          event.getActionMasked() == MotionEvent.ACTION_UP) {
        dragging = false;
      }
    } else {
      handled = super.onTouchEvent(event);
    }

    return handled;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // When the super call returns true, the view is locked, which also clears the saved
    // field.
    final boolean needsRefresh = super.onScroll(e1, e2, distanceX, distanceY);
    if (needsRefresh) {
      setLocked(true);
    }
    return needsRefresh;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    final boolean needsRefresh = super.onScale(detector);
    if (needsRefresh) {
      setLocked(true);
    }
    return needsRefresh;
  }

  @Override
  public final void toggleMirror() {
    super.toggleMirror();
    setLocked(true);
  }

  @Override
  public final void toggleFlip() {
    super.toggleFlip();
    setLocked(true);
  }

  @Override
  public final void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    setLocked(true);
  }

  /**
   * Locking always clears saved. Unlocking leaves it as it was.
   */
  public final void setLocked(boolean locked) {
    this.locked = locked;
    if (locked) {
      saved = false;
    }
  }

  // EventBus callbacks

  @com.squareup.otto.Subscribe
  public final void onEvent(ModeChangedEvent event) {
    // A failed save leaves saved unchanged.
    if (event.saved) {
      saved = true;
    }
  }

}
