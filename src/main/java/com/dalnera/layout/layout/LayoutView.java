/*
 * Displays a photo collage as a square frame of up to nine child cells whose bounds are fractions
 * of the frame, and lets the user select cells, drag the edges between them and swap their photos.
 * setLayout copies a RectLayout's rects into the cells, finds each cell's edge neighbours, clears
 * the selection and starts a thumbnail load for every gallery selection, while applyLoadedPhotos
 * spreads a list of loaded photos across the visible cells and records them in photoToViews.
 * onLayout maps the fractional bounds to pixels, and dispatchDraw adds the grid, glow border,
 * selection outline and edge handles. Touch goes through a GestureDetector: onDown picks the edges
 * under the finger and onScroll moves them. Event-bus handlers, registered only while attached,
 * flip or mirror the selection, toggle the grid, start drags and swap cells.
 */
package com.dalnera.layout.layout;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnera.layout.ClearEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ProgressEvent;
import com.dalnera.layout.RefreshEvent;
import com.dalnera.layout.ResetEvent;
import com.dalnera.layout.PhotoSelectedEvent;
import com.dalnera.layout.SwapEvent;
import com.dalnera.layout.TransformEvent;
import com.dalnera.layout.bounds.LayoutAnalytics;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.editor.DragSwapHolder;
import com.dalnera.layout.editor.DragSwapRenderer;
import com.dalnera.layout.editor.DragSwappable;
import com.dalnera.layout.editor.SwappableOverlay;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.ThumbnailLoader2;
import com.dalnera.layout.ui.ViewSpring;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayoutView extends FrameLayout
    implements GestureDetector.OnGestureListener {
  /**
   * Passed as the class argument when reporting that no photos were loaded.
   */
  static final Class<?> VIEW_CLASS = LayoutView.class;

  /**
   * Always holds the nine cells made in the constructor; only the first rectCount are in the
   * current layout, and the rest keep stale bounds and are hidden when photos are applied.
   */
  protected List<LayoutItemView> imageViews;

  /** Number of rects in the current layout */
  int rectCount;
  /**
   * Set in onDown to the first cell whose right edge lies within the touch slop of the finger;
   * onScroll moves it horizontally, and it is cleared on ACTION_UP or ACTION_CANCEL.
   */
  private LayoutItemView horizontalTarget;
  /**
   * Set in onDown to the first cell whose bottom edge lies within the touch slop; onScroll moves
   * it vertically.
   */
  private LayoutItemView verticalTarget;
  protected RectLayout layout;
  protected GestureDetector gestureDetector;
  /**
   * False until the first onScroll of a gesture, when the offset since the down point is folded
   * into the distance once.
   */
  private boolean scrolled;
  private float downRawX;
  private float downRawY;
  /**
   * Keeps the border drag analytics event to one per gesture; onDown resets it.
   */
  private boolean borderDragLogged;
  final GallerySelectionManager photoSource;
  private final LayoutEventBus eventBus;
  private final StateMachine<LayoutMode> modeHolder;
  private final LayoutAnalytics analytics;
  /**
   * A photo can fill several cells when there are fewer photos than cells, so each photo maps to a
   * set of views rather than one.
   */
  final Map<GalleryItem, Set<LayoutItemView>> photoToViews =
      new HashMap<GalleryItem, Set<LayoutItemView>>();
  final ThumbnailLoader2 photoLoader;
  private boolean showGlowingEdge;
  private final Paint glowPaint;
  private final int glowStrokeWidth;
  private final RectF handleRect = new RectF();
  private final RectF selectedRect = new RectF();
  private final int highlightColor;
  private final int highlightBorderColor;
  private final float handleRadius;
  private final int handleBorderWidth;
  /** Width of the grid lines between layout items, in px */
  final int borderWidth;
  /**
   * Set to true if the layout grid should be drawn.
   */
  boolean showGrid;
  /** The currently selected image for editing **/
  protected LayoutItemView selectedImage;
  protected Paint selectionPaint;
  /** The interior grid paint */
  protected Paint gridPaint;
  /** One dp, in px */
  final int onePixel;
  protected Paint handlePaint;
  /**
   * Set by edge drags and grid toggles; hasModifications also counts any locked cell.
   */
  private boolean modified;
  /**
   * Only trusted together with every cell's saved flag, as allModificationsSaved requires both.
   */
  private boolean modificationsSaved;
  private final LayoutActivity activity;
  private boolean isEditable = false;

  /**
   * Edge grab distance in px, converted to a fraction of the width in onDown.
   */
  private float edgeTouchSlop;

  /**
   * Set to true if the layout view is for rendering output.
   */
  boolean forRenderingOutput = false;

  /**
   * Cleared by setLayout and set by markGlowVisible; the glow is drawn only when this and
   * showGlowingEdge are both true.
   */
  boolean glowVisible;

  /** Scales the grid line width, snapped down to whole dp steps. */
  static void updateGridStrokeWidth(LayoutView view, float scale) {
    // Rounds first, then removes the remainder so the width is a whole multiple of onePixel.
    // Example: borderWidth 6, scale 1.5 gives 9, and with onePixel 2 the remainder 1 is dropped,
    // leaving 8.
    float width = Math.round(view.borderWidth * scale);
    float snapped = width - width % view.onePixel;
    view.gridPaint.setStrokeWidth(snapped);
  }

  /**
   * Puts the loaded photos into the visible cells, repeating photos when there are
   * more cells than photos, and hides the unused cells.
   */
  static void applyLoadedPhotos(LayoutView view, List<Pair<GalleryItem, Bitmap>> loaded) {
    // With nothing loaded the cells are left as they were, not cleared.
    if (loaded.size() == 0) {
      com.facebook.f.a.a_2.a(VIEW_CLASS, "no photos were loaded successfully");
    } else {
      for (int i = 0; i < view.imageViews.size(); i++) {
        LayoutItemView iv = view.imageViews.get(i);
        if (i < view.rectCount) {
          // Photos repeat by index modulo the loaded count. Example: 3 photos and rectCount 5 give
          // cells 0 to 4 photos 0, 1, 2, 0, 1, and cells 5 to 8 are hidden.
          Pair<GalleryItem, Bitmap> entry = loaded.get(i % loaded.size());
          GalleryItem photo = entry.first;
          Bitmap bitmap = entry.second;
          iv.bitmapSource = photo;
          iv.setImageBitmap(bitmap);
          iv.setVisibility(View.VISIBLE);
          // Same get-or-create as viewsForPhoto, so a repeated photo collects every cell that
          // shows it.
          Set<LayoutItemView> views = view.photoToViews.get(photo);
          if (views == null) {
            views = new HashSet<LayoutItemView>();
            view.photoToViews.put(photo, views);
          }
          views.add(iv);
        } else {
          iv.bitmapSource = null;
          iv.setImageBitmap(null);
          iv.setVisibility(View.INVISIBLE);
        }
      }
      // Empties the caller's list after use, so the same list can't be applied twice.
      loaded.clear();
    }
  }

  static boolean markGlowVisible(LayoutView view) {
    view.glowVisible = true;
    return true;
  }

  /**
   * Delegates to the three-argument constructor, which does all setup.
   */
  public LayoutView(Context context) {
    this(context, null);
  }

  public LayoutView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final Resources res = getResources();
    final LayoutServices s = LayoutServices.get(this);
    this.modeHolder = s.getModeController();
    this.eventBus = s.getEventBus();
    this.photoLoader = ThumbnailLoader2.getInstance();
    this.analytics = s.getAnalytics();
    this.photoSource = s.getSelectionManager();
    this.activity = (LayoutActivity)s.context;

    edgeTouchSlop = res.getDimension(R.dimen.layout_view_edge_touch_slop);

    gestureDetector = new GestureDetector(context, this);

    // Must be filled before setIsEditable runs below, since that walks these views; setLayout
    // indexes this list by rect, so a layout with more than nine rects would go out of range.
    imageViews = new ArrayList<LayoutItemView>();
    // Add the max number of LayoutItemViews
    // to the view. Unused ones will be hidden
    for (int i = 0; i < 9; i++) {
      final LayoutItemView iv = new LayoutItemView(getContext());
      imageViews.add(iv);
      addView(iv);
    }

    int defaultSelectionStrokeWidth =
        res.getDimensionPixelSize(R.dimen.layout_selection_default_stroke_width);
    // Recycled in finally so the styled attributes are released even if reading one throws.
    TypedArray a = null;
    final float selectedStrokeWidth;
    try {
      a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LayoutView, 0, 0);
      setIsEditable(a.getBoolean(R.styleable.LayoutView_editable, false));
      selectedStrokeWidth =
          a.getDimension(R.styleable.LayoutView_selectedStrokeWidth, defaultSelectionStrokeWidth);
    } finally {
      if (a != null) {
        a.recycle();
      }
    }

    // Init glowing edge paint.
    glowPaint = new Paint();
    glowPaint.setStyle(Paint.Style.STROKE);
    glowPaint.setColor(res.getColor(R.color.layout_edge_highlight));
    glowStrokeWidth = res.getDimensionPixelSize(R.dimen.layout_edge_hightlight_stroke_width);
    glowPaint.setStrokeWidth(glowStrokeWidth);

    // Only enable drawing if we are editable.
    if (isEditable) {
      // Drawing is enabled only here, from the editable attribute read at construction.
      setWillNotDraw(false);
    }

    highlightColor = res.getColor(R.color.highlight_blue);
    highlightBorderColor = res.getColor(R.color.highlight_blue_border);
    // Handles are three times as thick as the selection outline.
    handleRadius = 3.0f * selectedStrokeWidth;
    handleBorderWidth = res.getDimensionPixelSize(R.dimen.layout_selection_handle_border_width);

    borderWidth = res.getDimensionPixelSize(R.dimen.layout_border_width);
    onePixel = res.getDimensionPixelSize(R.dimen.one_dp);

    // Set the paint for selected items
    selectionPaint = new Paint();
    selectionPaint.setColor(highlightColor);
    selectionPaint.setStyle(Paint.Style.STROKE);
    selectionPaint.setStrokeWidth(selectedStrokeWidth);

    // Paint for the grid lines
    gridPaint = new Paint();
    gridPaint.setColor(Color.WHITE);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(borderWidth);

    handlePaint = new Paint();
    handlePaint.setAntiAlias(true);
  }

  public void setIsEditable(boolean isEditable) {
    this.isEditable = isEditable;
    // Cell touch handling follows the editable flag; the gesture detector and event handlers check
    // isEditable separately.
    setLayoutImageViewGesturesEnabled(this.isEditable);
  }

  public void setIsForRenderingOutput(boolean isForRenderingOutput) {
    this.forRenderingOutput = isForRenderingOutput;
  }

  public void setDrawGlowingEdge(boolean draw) {
    this.showGlowingEdge = draw;
    // Redraws at once so the glow border appears or goes on the next frame.
    invalidate();
  }

  /**
   * Enable/disable touch gestures on our children views.
   */
  public void setLayoutImageViewGesturesEnabled(boolean enabled) {
    for (LayoutItemView v : imageViews) {
      v.setTouchEnabled(enabled);
    }
  }

  public final void loadPhoto(GalleryItem photo) {
    // Does nothing without a selected cell or when that cell has no photo; otherwise the thumbnail
    // load continues on the UI thread with the previous photo and the target cell captured now, so
    // a later selection change doesn't redirect it.
    LayoutItemView target = selectedImage;
    if (target == null) {
      return;
    }

    GalleryItem prevPhoto = getSelectedPhoto();
    if (prevPhoto == null) {
      return;
    }

    photoLoader
        .loadThumbnail(photo)
        .continueOnUiThread(new ItemBitmapContinuation(this, prevPhoto, target));
  }

  final Set<LayoutItemView> viewsForPhoto(GalleryItem photo) {
    // Never returns null: a missing photo gets an empty set stored under it, so callers can add
    // and remove freely. A null photo is kept under the null key, which HashMap allows.
    Set<LayoutItemView> views = photoToViews.get(photo);
    if (views == null) {
      views = new HashSet<LayoutItemView>();
      photoToViews.put(photo, views);
    }
    return views;
  }

  /**
   * Re-inits this layout view with a copy of the layout.
   *
   * <p>This creates a new RectLayout from the src view's current RectLayout config and
   * rect sizes.
   */
  public final void copyLayoutFrom(
      LayoutView src,
      LayoutCallback callback,
      boolean disableThumbnailGeneration) {
    // RectLayout's copy constructor throws if the rect count doesn't match the source config's
    // cell count, so src must already hold a layout.
    final RectLayout copyLayout = new RectLayout(src.getLayout(), src.getModifiedRects());

    // A GONE view gets no layout pass, and the global layout listener below would never fire;
    // INVISIBLE is laid out but not shown.
    if (getVisibility() == View.GONE) {
      setVisibility(View.INVISIBLE);
    }
    setLayout(copyLayout);

    if (forRenderingOutput) {
      this.showGrid = src.showGrid;
    }

    // The callback runs from the listener only after this view has been laid out with the copied
    // layout.
    getViewTreeObserver().addOnGlobalLayoutListener(
        new LayoutCopyListener(this, callback, src, disableThumbnailGeneration));
  }

  public GalleryItem getSelectedPhoto() {
    return selectedImage == null ? null : selectedImage.bitmapSource;
  }

  public final void selectFirst() {
    // Selects cell 0 without asking the chrome to update.
    select(imageViews.get(0), false);
  }

  public final void select(LayoutItemView item, boolean updateChrome) {
    // item must not be null: the event below reads its flip flags.
    selectedImage = item;
    invalidate();

    final PhotoSelectedEvent selectedEvent =
        new PhotoSelectedEvent(
            updateChrome,
            getSelectedPhoto(),
            selectedImage.flipVertical,
            selectedImage.flipHorizontal);
    eventBus.post(selectedEvent);
  }

  public final boolean hasSelection() {
    return selectedImage != null;
  }

  public final void clearSelection() {
    // The ResetEvent is posted only when something was selected, so repeated calls post nothing.
    if (selectedImage != null) {
      // If we have a selection, post a reset event.
      eventBus.post(new ResetEvent());
      selectedImage = null;
      invalidate();
    }
  }

  public final void resetImages() {
    // Leaves the layout, bounds and selection alone; only photos, grid and cell scale are reset.
    photoToViews.clear();
    showGrid = false;
    for (LayoutItemView v : imageViews) {
      v.bitmapSource = null;
      v.setImageBitmap(null);
      v.setVisibility(View.INVISIBLE);
      v.setScaleX(1f);
      v.setScaleY(1f);
    }
  }

  public void setLayout(RectLayout layout) {
    this.layout = layout;

    // Do all the math
    final List<RectF> rects = this.layout.rects;
    rectCount = rects.size();
    for (int i = 0; i < rectCount; ++i) {
      final RectF rect = rects.get(i);
      final LayoutItemView iv = imageViews.get(i);
      // Bounds are fractions of the view, as RectLayout divides cell coordinates by the config
      // dimensions.
      iv.bounds.set(rect);
      iv.leftNeighbors.clear();
      iv.rightNeighbors.clear();
      iv.bottomNeighbors.clear();
      iv.topNeighbors.clear();
    }

    for (int i = 0; i < rectCount; i++) {
      LayoutItemView iv1 = imageViews.get(i);
      RectF rect1 = iv1.bounds;
      for (int j = 0; j < rectCount; j++) {
        if (i != j) {
          // Do edge intersection to find the items sharing an edge with this one.
          RectF rect2 = imageViews.get(j).bounds;
          // Right neighbour: rect2 starts where rect1 ends and its top or bottom falls within
          // rect1's vertical span. Example: rect1 0 to 0.5 wide, 0 to 1 tall, and rect2 from 0.5
          // with top 0.5 matches.
          if (((rect1.right == rect2.left) &&
              ((rect2.top >= rect1.top && rect2.top <= rect1.bottom) ||
                  (rect2.bottom <= rect1.bottom && rect2.bottom >= rect1.top)))) {
            iv1.rightNeighbors.add(imageViews.get(j));
          }
          // Collects cells with the same right edge stacked directly above or below this one.
          if ((rect1.right == rect2.right && (rect1.bottom == rect2.top || rect1.top == rect2.bottom))) {
            iv1.leftNeighbors.add(imageViews.get(j));
          }
          // Bottom neighbour: rect2 starts where rect1 ends vertically and their horizontal spans
          // overlap at rect2's left edge or rect1's left edge.
          if (rect1.bottom == rect2.top &&
              ((rect1.right >= rect2.left && rect1.left <= rect2.left) ||
                  (rect1.left <= rect2.right && rect1.left >= rect2.left))) {
            iv1.bottomNeighbors.add(imageViews.get(j));
          }
          // Collects cells with the same bottom edge placed directly to the left or right of this
          // one.
          if ((rect1.bottom == rect2.bottom &&
              (rect1.right == rect2.left || rect1.left == rect2.right))) {
            iv1.topNeighbors.add(imageViews.get(j));
          }
        }
      }
    }

    // Runs after the neighbour lists exist and before the photo map is cleared, so any ResetEvent
    // is posted with the old selection dropped.
    clearSelection();

    // Load photos to the layout
    photoToViews.clear();
    List<a.Task> loadTasks = new ArrayList<a.Task>();
    List<Pair<GalleryItem, Bitmap>> photos = new ArrayList<Pair<GalleryItem, Bitmap>>();
    final List<GalleryItem> selections = photoSource.getSelections();
    glowVisible = false;
    invalidate();

    // Spawn an iv load task for each selection
    for (GalleryItem item : selections) {
      // Each load continues into a BitmapCollector that shares the photos list with the refresh
      // continuation below.
      loadTasks.add(photoLoader.loadThumbnail(item).continueWith(new BitmapCollector(this, item, photos)));
    }

    // Wait for all loads to complete
    a.Task.whenAll(loadTasks).onSuccess(new LayoutRefreshContinuation(this, photos));

    // A fresh layout unlocks all cells and counts as unmodified and unsaved.
    resetModified();
    // If we had set the modifications to be saved, 
    // unset the saved state.
    setModificationsSaved(false);
  }

  @Override
  protected void onAttachedToWindow() {
    // Registered only while attached so a detached view gets no bus events.
    super.onAttachedToWindow();
    // Paired with eventBus.unregister in onDetachedFromWindow, so each attach is matched by one
    // detach call.
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }
  
  public final boolean allModificationsSaved() {
    // First, check if all the imageViews have their saved flag set.
    // If we find any that have it unset, then we return false.
    for (LayoutItemView ilv : imageViews) {
      // Any cell with its saved flag unset makes the whole layout unsaved, whatever the view flag
      // says.
      if (!ilv.saved) {
        return false;
      }
    }
    return this.modificationsSaved;
  }
  
  public void setModificationsSaved(boolean saved) {
    this.modificationsSaved = saved;
    // Set all of the imageViews saved flag to be
    // the same as saved.
    for (LayoutItemView ilv : imageViews) {
      // Keeps every cell's flag equal to the view's, so allModificationsSaved reduces to that flag
      // after this call.
      ilv.saved = modificationsSaved;
    }
  }

  private void setModified(boolean modified) {
    this.modified = modified;
    // Clearing the modified flag leaves the saved state alone; only setting it clears it.
    if (modified) {
      // If we say that the view has been modified
      // this flag becomes suspect.
      setModificationsSaved(false);
    }
  }

  final void resetModified() {
    // Reset each LIV from being locked
    for (LayoutItemView iv : imageViews) {
      iv.setLocked(false);
    }
    setModified(false);
  }

  public final boolean hasModifications() {
    for (LayoutItemView iv : imageViews) {
      // A locked cell counts as a modification even when the modified flag is false.
      if (iv.locked) {
        return true;
      }
    }
    return modified;
  }

  public RectLayout getLayout() {
    return layout;
  }

  public List<RectF> getModifiedRects() {
    List<RectF> result = new ArrayList<RectF>();
    for (int i = 0; i < rectCount; i++) {
      LayoutItemView iv = imageViews.get(i);
      // New RectF copies, so a caller changing the list doesn't move the cells.
      result.add(new RectF(iv.bounds.left, iv.bounds.top, iv.bounds.right, iv.bounds.bottom));
    }
    return result;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Both sides use the height, making the view square. Example: a height of 1080 gives a 1080 by
    // 1080 view whatever width was offered.
    final int size = View.MeasureSpec.makeMeasureSpec(
        View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);
    super.onMeasure(size, size);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Before the first setLayout there are no bounds to place.
    if (layout == null) {
      return;
    }

    final int width = getWidth();
    final int height = getHeight();
    final int N = layout.rects.size();

    for (int i = 0; i < N; ++i) {
      final RectF rect = imageViews.get(i).bounds;
      // Fractions times size, truncated. Example: width 1080 and left 0.5 place the cell at 540.
      imageViews.get(i).layout(
          (int) (rect.left * width),
          (int) (rect.top * height),
          (int) (rect.right * width),
          (int) (rect.bottom * height));
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    final int width = getWidth();
    final int height = getHeight();
  
    // Each visible cell draws its own edges, so a shared inner edge is drawn by both cells; edges
    // on the view border are skipped.
    if (showGrid) {
      // Draw grid to divide image bounds
      for (LayoutItemView imageView : imageViews) {
        if (imageView.getVisibility() == VISIBLE) {
          final int left = imageView.getLeft();
          final int top = imageView.getTop();
          final int right = imageView.getRight();
          final int bottom = imageView.getBottom();
          // Don't draw if borders are lined up against screen borders
          if (right != getWidth()) {
            canvas.drawLine(right, top, right, bottom, gridPaint);
          }
          if (top != 0) {
            canvas.drawLine(left, top, right, top, gridPaint);
          }
          if (bottom != getHeight()) {
            canvas.drawLine(left, bottom, right, bottom, gridPaint);
          }
          if (left != 0) {
            canvas.drawLine(left, top, left, bottom, gridPaint);
          }
        }
      }
    }
    
    if (showGlowingEdge) {
      if (glowVisible) {
        // Inset by half the stroke so the whole stroke lies inside the view.
        final float stroke = glowStrokeWidth / 2f;
        canvas.drawRect(
            stroke, stroke, width - stroke, height - stroke, glowPaint);
      }
    }

    if (selectedImage != null && isEditable) {
      LayoutItemView v = this.selectedImage;
      selectedRect.set(
          (int)(v.bounds.left * width),
          (int)(v.bounds.top * height),
          (int)(v.bounds.right * width), 
          (int)(v.bounds.bottom * height));
      // The outline is inset by half its stroke so it stays inside the selected cell.
      float strokeInset = selectionPaint.getStrokeWidth() / 2f;
      selectedRect.inset(strokeInset, strokeInset);
      canvas.drawRect(selectedRect, selectionPaint);

      final RectF rect = selectedRect;
      // Handles cover the middle half of each edge. Example: a rect 400 wide from 0 spans 100 to
      // 300.
      final float left = rect.left + rect.width() / 4;
      final float right = rect.right - rect.width() / 4;
      final float top = rect.top + rect.height() / 4;
      final float bottom = rect.bottom - rect.height() / 4;
      // Handles appear only on edges not on the view border, since only inner edges can be
      // dragged.
      if (v.bounds.left > 0) {
        drawHandle(canvas, rect.left, top, rect.left, bottom);
      }
      if (v.bounds.top > 0) {
        drawHandle(canvas, left, rect.top, right, rect.top);
      }
      if (v.bounds.right < 1) {
        drawHandle(canvas, rect.right, top, rect.right, bottom);
      }
      if (v.bounds.bottom < 1) {
        drawHandle(canvas, left, rect.bottom, right, rect.bottom);
      }
    }
  }

  private void drawHandle(Canvas canvas, float sx, float sy, float ex, float ey) {
    // A vertical handle is widened in x and a horizontal one in y, to a thickness of handleRadius
    // centred on the edge. Example: radius 9 at x 100 spans 95.5 to 104.5.
    if (sx == ex) {
      sx -= 0.5f * handleRadius;
      ex = sx + handleRadius;
    } else {
      sy -= 0.5f * handleRadius;
      ey = sy + handleRadius;
    }
    
    handleRect.set(sx, sy, ex, ey);
    // The shared paint is reset for fill and then for stroke on every call, since both passes
    // reuse it.
    handlePaint.setStyle(Paint.Style.FILL);
    handlePaint.setColor(highlightColor);
    canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);

    handlePaint.setStyle(Paint.Style.STROKE);
    handlePaint.setColor(highlightBorderColor);
    handlePaint.setStrokeWidth(handleBorderWidth);
    canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
  }

  @com.squareup.otto.Subscribe
  public void onEvent(ClearEvent event) {
    if (selectedImage != null) {
      selectedImage.toggleMirror();
    }
  }

  @com.squareup.otto.Subscribe
  public void onEvent(ProgressEvent event) {
    if (selectedImage != null) {
      selectedImage.toggleFlip();
    }
  }

  @com.squareup.otto.Subscribe
  public void onEvent(RefreshEvent event) {
    // Only enable the grid when editable or rendering output
    showGrid = !showGrid && (isEditable || forRenderingOutput);
    if (showGrid) {
      // Clear selection when the grid is shown
      clearSelection();
    }
    setModified(true);
    invalidate();
  }
  
  @com.squareup.otto.Subscribe
  public void onEvent(TransformEvent event) {
    // Only react to the event if we're editable.
    if (!isEditable) {
      return;
    }
    final DragSwappable target = event.target;
    final List<DragSwappable> swappables = new ArrayList<DragSwappable>();
    // Filter out any images that are not visible when
    // computing the swappables
    for (LayoutItemView v : imageViews) {
      // Hidden cells and the dragged cell itself can't be swap targets.
      if (v != target &&
          v.getVisibility() == View.VISIBLE) {
        swappables.add(v);
      }
    }
    
    final DragSwapHolder swapper = activity.editorController;
    final float x = event.x;
    final float y = event.y;
    
    // If we're not already dragging, set initial
    // positions etc.
    if (!swapper.renderer.dragging) {
      // Get the static point in window coordinates.
      DragSwapRenderer r = swapper.renderer;
      int[] loc = new int[2];
      r.getLocationInWindow(loc);
      r.currentPoint.set(loc[0], loc[1]);

      // The event point is stored relative to the renderer's window position, read just above.
      r.downPoint.set(x - r.currentPoint.x, y - r.currentPoint.y);
      r.lastPoint.set(r.downPoint);

      final SwappableOverlay overlay = r.overlay;
      overlay.swappableRef = new WeakReference<DragSwappable>(target);
      
      // Pin the overlay to that position.
      RectF bounds = target.getBounds();
      // Shifts the target's bounds up by the renderer's current y so the overlay sits over the
      // target.
      bounds.offset(0, -DragSwapRenderer.getCurrentPoint(overlay.renderer).y);
      overlay.layout(
          (int) bounds.left,
          (int) bounds.top,
          (int) bounds.right,
          (int) bounds.bottom);
      overlay.setTranslationX(0);
      overlay.setTranslationY(0);
      overlay.invalidate();
      
      r.overlay.setTranslationX(0);
      r.overlay.setTranslationY(0);
      
      // Notify the target that the swap started
      target.onSwapStart();
      swapper.renderer.setVisibility(View.VISIBLE);
      
      // Set before the animation and swappable list, so a TransformEvent arriving now skips setup.
      swapper.renderer.dragging = true;
      
      // Start the pickup animation.
      ViewSpring.of(swapper.renderer.overlay)
          .reset()
          .setScaleXRange(1f, 1.2f, swapper.renderer.overlay.getWidth() / 2)
          .setScaleYRange(1f, 1.2f, swapper.renderer.overlay.getHeight() / 2)
          .setAlphaRange(1f, 0.5f)
          .start();
      
      // Set the swappables
      swapper.renderer.setSwappables(swappables);
    }
  }
  
  @com.squareup.otto.Subscribe
  public void onEvent(SwapEvent event) {
    // Only react if we're editable
    if (!isEditable) {
      return;
    }
    // Exchange the render states and photos of the two views
    final LayoutItemView first = (LayoutItemView)event.first.getKey();
    final LayoutItemView second = (LayoutItemView)event.second.getKey();
    final RenderState firstRS = first.getRenderState();
    final RenderState secondRS = second.getRenderState();
    final GalleryItem firstSrc = first.bitmapSource, secondSrc = second.bitmapSource;
    viewsForPhoto(firstSrc).remove(first);
    viewsForPhoto(secondSrc).remove(second);
    viewsForPhoto(firstSrc).add(second);
    viewsForPhoto(secondSrc).add(first);
    
    // Switch the visual content and position
    first.setRenderState(secondRS);
    first.bitmapSource = secondSrc;
    second.setRenderState(firstRS);
    second.bitmapSource = firstSrc;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Children get the event first; the detector only sees it when editable, and either may claim
    // it.
    boolean result = super.dispatchTouchEvent(ev);
    if (isEditable) {
      result = gestureDetector.onTouchEvent(ev) || result;
    }
    // When finishing an interaction, reset the edge targets
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Clearing the edge targets ends interception, so the next gesture reaches the children
        // again.
        horizontalTarget = null;
        verticalTarget = null;
        break;
    }
    return result;
  }
 
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercept touch events while an edge is being dragged
    return verticalTarget != null || horizontalTarget != null;
  }
 
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    for (LayoutItemView view : imageViews) {
      // The tap is turned into fractions to match the cell bounds; the first cell containing it
      // wins.
      final float x = e.getX() / getWidth();
      final float y = e.getY() / getHeight();
      if (view.bounds.contains(x, y)) {
        if (view == selectedImage) {
          // Tapping the selected cell again clears the selection, except in REPLACE_MODE where it
          // stays.
          if (modeHolder.currentState != LayoutMode.REPLACE_MODE) {
            clearSelection();
          }
        } else {
          select(view, true);
        }
        return true;
      }
    }
    return false;
  }
  
  @Override
  public boolean onDown(MotionEvent e) {
    borderDragLogged = false;
    scrolled = false;
    downRawX = e.getRawX();
    downRawY = e.getRawY();

    final float x = e.getX() / getWidth();
    final float y = e.getY() / getHeight();
    // Slop as a fraction of the width, used on both axes. Example: 24 px of slop on a 1200 px view
    // gives 0.02.
    final float width = edgeTouchSlop / getWidth();
    horizontalTarget = null;
    verticalTarget = null;
    for (int i = 0; i < rectCount; i++) {
      final RectF rect = imageViews.get(i).bounds;
      final LayoutItemView imageView = imageViews.get(i);
      if (horizontalTarget == null &&
          (((rect.right <= x + width) && (rect.right >= x - width)) &&
          (y >= rect.top && y <= rect.bottom))) {
        horizontalTarget = imageView;
      }
      if ((verticalTarget == null &&
          ((rect.bottom <= y + width && rect.bottom >= y - width) &&
           (x >= rect.left && x <= rect.right)))) {
        verticalTarget = imageView;
      }
      if (verticalTarget != null && horizontalTarget != null) {
        break;
      }
    }
    
    // Returns true so the detector goes on to deliver scroll events for this gesture.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    // noop
  }
 
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (horizontalTarget == null && verticalTarget == null) {
      return false;
    }
    
    if (!scrolled) {
      scrolled = true;
      // Initiate dragging (compute distance)
      final float dx = downRawX - e2.getRawX();
      final float dy = downRawY - e2.getRawY();
      distanceX -= dx;
      distanceY -= dy;
    }

    final float normalizedDistanceX = distanceX / getWidth();
    final float normalizedDistanceY = distanceY / getHeight();

    // Reset the shifted flags
    for (LayoutItemView v : imageViews) {
      v.leftShifted = false;
      v.topShifted = false;
      v.leftMoveDone = false;
      v.topMoveDone = false;
    }
    
    boolean shifted = false;

    if (horizontalTarget != null) {
      horizontalTarget.moveLeftEdge(normalizedDistanceX, false);
      // A zero move doesn't count as a shift and doesn't trigger the analytics event.
      shifted = normalizedDistanceX != 0;
    }
    if (verticalTarget != null) {
      verticalTarget.moveTopEdge(normalizedDistanceY, false);
      shifted |= normalizedDistanceY != 0;
    }

    if (shifted && !borderDragLogged) {
      analytics.logEvent("border_dragged", null);
      borderDragLogged = true;
    }

    // Trigger a re-layout
    requestLayout();
    invalidate();
    setModified(true);

    return true;
  }
 
  @Override
  public void onLongPress(MotionEvent e) {
    // noop
  }
 
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // noop
    return false;
  }
}
