/*
 * Draws one gallery item as a square tile: the bitmap is center-cropped, rotated by the item's
 * orientation and tinted by selection and press state, with a stroke and a check mark when
 * selected. bind sets the item and GalleryMode, and setBitmap supplies the image later; until then
 * a placeholder fill is shown. Selected state comes from the shared selection manager and is
 * refreshed on bind and, while attached, on zoom-out and album events, depending on the mode.
 * Clicks post an ItemEvent unless the mode is FOLDER_PICKER.
 */
package com.dalnera.layout.gallery;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnera.common.util.base.ObjectUtil;
import com.dalnera.layout.ItemEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ZoomOutEvent;
import com.dalnera.layout.AlbumSelectedEvent;
import com.dalnera.layout.chrome.GallerySelectionManager;

public class PhotoView extends View implements View.OnClickListener {
    private Bitmap bitmap;
    private final RectF bounds;
    /**
     * Gates the event handlers, because the view registers on the bus in its constructor rather
     * than on attach.
     */
    private boolean attached;
    private final int checkEdgePadding;
    private final Drawable checkDrawable;
    private final LayoutEventBus eventBus;
    private GalleryItem item;
    private GalleryMode galleryMode;
    private final GallerySelectionManager selection;
    /**
     * When true, press and state changes redraw at once; otherwise the redraw waits 75 ms.
     */
    private boolean drawPressStateImmediate;
    private final Paint overlayPaint;
    private final Paint placeholderPaint;
    private final PorterDuffColorFilter selectedFilter;
    private final PorterDuffColorFilter deselectedFilter;
    private final Paint strokePaint;
    private final int strokeWidth;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutServices services = LayoutServices.get(this);
        this.eventBus = services.getEventBus();
        this.selection = services.getSelectionManager();
        setWillNotDraw(false);
        Resources resources = getResources();
        this.bounds = new RectF();
        setOnClickListener(this);
        this.checkEdgePadding = resources.getDimensionPixelOffset(R.dimen.gallery_selection_check_edge_padding);
        this.checkDrawable = resources.getDrawable(R.drawable.selected_check);
        this.placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.placeholderPaint.setStyle(Paint.Style.FILL);
        this.placeholderPaint.setColor(resources.getColor(R.color.photo_placeholder_color));
        this.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.selectedFilter = new PorterDuffColorFilter(resources.getColor(R.color.gallery_selection_overlay_color), PorterDuff.Mode.SRC_ATOP);
        this.deselectedFilter = new PorterDuffColorFilter(resources.getColor(R.color.gallery_deselection_overlay_color), PorterDuff.Mode.SRC_ATOP);
        this.overlayPaint.setColorFilter(this.selectedFilter);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(resources.getColor(R.color.highlight_blue));
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.gallery_selection_stroke_width);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.eventBus.register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    public void setDrawPressStateImmediate(boolean drawPressStateImmediate) {
        this.drawPressStateImmediate = drawPressStateImmediate;
    }

    /**
     * Rebinding the same item keeps the current bitmap. A different item clears it first, so a
     * stale image is not shown. The mode and selected state are refreshed either way.
     */
    public final void bind(GalleryItem item, GalleryMode mode) {
        if (!ObjectUtil.equal(item, this.item)) {
            setBitmap(null);
            this.item = item;
        }
        this.galleryMode = mode;
        updateSelectedState();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * CHOOSER_GALLERY asks the selection manager about this key, and REPLACE_GALLERY compares the
     * key with the current selection's key; any other mode, or a null item, ends up not selected.
     */
    private void updateSelectedState() {
        boolean updatedSelectedState = false;
        if (this.item != null) {
            if (this.galleryMode == GalleryMode.CHOOSER_GALLERY) {
                updatedSelectedState = this.selection.isSelected(this.item.key);
                setSelected(updatedSelectedState);
            } else if (this.galleryMode == GalleryMode.REPLACE_GALLERY) {
                updatedSelectedState = this.selection.currentSelection != null && ObjectUtil.equal(this.item.key, this.selection.currentSelection.key);
            }
        }
        setSelected(updatedSelectedState);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ZoomOutEvent event) {
        if (this.attached && (this.galleryMode == GalleryMode.CHOOSER_GALLERY || this.galleryMode == GalleryMode.FOLDER_PICKER)) {
            updateSelectedState();
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(AlbumSelectedEvent event) {
        if (this.attached && (this.galleryMode == GalleryMode.REPLACE_GALLERY || this.galleryMode == GalleryMode.FOLDER_PICKER)) {
            updateSelectedState();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.galleryMode == GalleryMode.FOLDER_PICKER) {
            return;
        }
        if (this.galleryMode == null) {
            // A view that was never bound has no mode, so a click on it fails at once instead of
            // posting an event with a null mode.
            throw new IllegalStateException("Interaction with PhotoView not bound to GalleryMode");
        }
        this.eventBus.post(new ItemEvent(this.item, this.galleryMode));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.drawPressStateImmediate) {
            invalidate();
        } else {
            postInvalidateDelayed(75);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            float width;
            float height;
            // A square bitmap is stretched to fill the whole canvas.
            if (this.bitmap.getWidth() == this.bitmap.getHeight()) {
                this.bounds.set(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
            } else {
                // The larger of the two ratios makes the bitmap cover the canvas, with the
                // overflow cropped equally on both sides. Example: a 400x300 bitmap on a 300x300
                // canvas gets max(0.75, 1) = 1, so it is drawn at 400x300 starting at x = -50.
                float scale = Math.max(((float) canvas.getWidth()) / ((float) this.bitmap.getWidth()), ((float) canvas.getHeight()) / ((float) this.bitmap.getHeight()));
                float nativeRatio = ((float) this.item.width) / ((float) this.item.height);
                float ratio = ((float) this.bitmap.getWidth()) / ((float) this.bitmap.getHeight());
                width = ((float) this.bitmap.getWidth()) * scale;
                height = scale * ((float) this.bitmap.getHeight());
                // When the item's recorded width/height ratio differs from the bitmap's, the drawn
                // height is stretched to match it. With a 4:3 bitmap and a 1:1 item, a height of
                // 300 becomes 300 * 1.333 = 400 and top becomes -50. An item with zero width gives
                // a ratio of 0, so this step is skipped.
                if (nativeRatio > 0.0f && ratio > 0.0f && nativeRatio != ratio) {
                    height *= ratio / nativeRatio;
                }
                float width2 = ((float) canvas.getWidth()) - width;
                width2 /= 2.0f;
                float left = width2;
                float top = (((float) canvas.getHeight()) - height) / 2.0f;
                this.bounds.set(left, top, left + width, top + height);
            }
            canvas.save();
            // Only the bitmap is rotated about the canvas center; restore runs before the stroke
            // and the check, so those stay upright.
            canvas.rotate((float) this.item.orientation, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
            boolean selected = isSelected();
            // A pressed view counts as touched unless the selection manager holds exactly nine
            // selections and this view is not one of them.
            boolean involvedInTouch = isPressed() && (this.selection.selectionsById.size() != 9 || selected);
            // Selected and touched together use deselectedFilter; selected alone or touched alone
            // use overlayPaint with selectedFilter; neither draws the bitmap with
            // placeholderPaint, which has no color filter.
            this.overlayPaint.setColorFilter((!selected || !involvedInTouch) ? this.selectedFilter : this.deselectedFilter);
            Paint paint = (selected || involvedInTouch) ? this.overlayPaint : this.placeholderPaint;
            canvas.drawBitmap(this.bitmap, null, this.bounds, paint);
            canvas.restore();
            if (selected) {
                // The rect is inset by half the stroke width because a stroke is centered on its
                // edge; a 4 px stroke spans 2 to width - 2, so none of it is clipped.
                width = ((float) this.strokeWidth) / 2.0f;
                canvas.drawRect(width, width, ((float) canvas.getWidth()) - width, ((float) canvas.getHeight()) - width, this.strokePaint);
                // REPLACE_GALLERY shows only the stroke; other modes also draw the check in the
                // bottom-right corner, inset by checkEdgePadding.
                if (this.galleryMode == GalleryMode.REPLACE_GALLERY && this.galleryMode != GalleryMode.FOLDER_PICKER) {
                    return;
                }
                int left2 = (canvas.getWidth() - this.checkDrawable.getIntrinsicWidth()) - this.checkEdgePadding;
                int top2 = (canvas.getHeight() - this.checkDrawable.getIntrinsicHeight()) - this.checkEdgePadding;
                this.checkDrawable.setBounds(left2, top2, this.checkDrawable.getIntrinsicWidth() + left2, this.checkDrawable.getIntrinsicHeight() + top2);
                this.checkDrawable.draw(canvas);
                return;
            }
            return;
        }
        // With no bitmap yet, the whole tile is filled with the placeholder color.
        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.placeholderPaint);
    }
}
