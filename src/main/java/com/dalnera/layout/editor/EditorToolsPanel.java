/*
 * Horizontal paged row of four tool buttons: replace, mirror, flip and border. Each click listener
 * posts a bus event, and all but replace log analytics and toggle their button's activated state.
 * The panel listens on the bus only while attached to a window. Mirror and flip start disabled,
 * are enabled with the photo's own flags when a photo is selected and are switched off on reset;
 * border is deactivated whenever a new layout is loaded. onMeasure sizes the panel to the space
 * below a square area and gives each child a third of the width.
 */
package com.dalnera.layout.editor;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.dalnera.layout.AlbumSelectedEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PhotoSelectedEvent;
import com.dalnera.layout.ResetEvent;
import com.dalnera.layout.ViewEvent;
import com.dalnera.layout.bounds.LayoutAnalytics;
import com.dalnera.layout.chrome.ToolButton;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.ui.PagedLinearLayout;

public class EditorToolsPanel extends PagedLinearLayout {
    final LayoutEventBus eventBus;
    final LayoutAnalytics analytics;
    /**
     * Last photo reported by PhotoSelectedEvent; compared against album events to decide whether
     * the flip and mirror states still apply.
     */
    private GalleryItem selectedPhoto;

    private final ToolButton replaceButton;
    final ToolButton mirrorButton;
    final ToolButton flipButton;
    final ToolButton borderButton;

    private final int actionBarHeight;
    private final int rightMargin;

    public EditorToolsPanel(Context context) {
        this(context, null);
    }

    public EditorToolsPanel(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public EditorToolsPanel(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        setClipToPadding(false);
        LayoutServices services = LayoutServices.get(this);
        this.eventBus = services.getEventBus();
        this.analytics = services.getAnalytics();
        setOrientation(HORIZONTAL);

        Resources resources = getResources();
        this.rightMargin = resources.getDimensionPixelOffset(R.dimen.tool_button_right_margin);
        this.actionBarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height);

        inflate(context, R.layout.editor_tools_panel, this);

        this.replaceButton = (ToolButton) this.findViewById(R.id.replace_button);
        // Every tool button uses deferred touch handling, set before its listener is attached.
        this.replaceButton.setUseDeferredTouchHandling(true);
        this.replaceButton.setOnClickListener(new ReplaceClickListener(this));

        this.mirrorButton = (ToolButton)this.findViewById(R.id.mirror_button);
        this.mirrorButton.setUseDeferredTouchHandling(true);
        this.mirrorButton.setEnabled(false);
        this.mirrorButton.setOnClickListener(new MirrorClickListener(this));

        this.flipButton = (ToolButton)this.findViewById(R.id.flip_button);
        this.flipButton.setUseDeferredTouchHandling(true);
        this.flipButton.setEnabled(false);
        this.flipButton.setOnClickListener(new FlipClickListener(this));

        this.borderButton = (ToolButton)this.findViewById(R.id.border_button);
        this.borderButton.setUseDeferredTouchHandling(true);
        this.borderButton.setEnabled(true);
        this.borderButton.setOnClickListener(new BorderClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment and is undone on detach, so events are only handled
        // while the panel is on screen.
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // height left after the parent's width and the action bar are taken off
        int desiredHeight = parentWidth + this.actionBarHeight;
        // The height is what is left after a square of the parent's width and the action bar; for
        // example 1920 - (1080 + 168) = 672.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight - desiredHeight, MeasureSpec.EXACTLY);
        // The panel measures itself first, then the loop below re-measures every child with a
        // fixed width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int i = 0;

        float totalMarginSpace = this.rightMargin * 2.0f;
        float span = parentWidth - getPaddingLeft() - getPaddingRight();
        // The width minus padding and twice the right margin is split in three with integer
        // division; for example 1080 wide, no padding and a 12 pixel margin give round(1056) / 3 =
        // 352.
        int childWidth = Math.round(span - totalMarginSpace) / 3;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        while (i < childCount) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            i++;
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(AlbumSelectedEvent event) {
        // Flip and mirror are deactivated unless the album is the same photo last reported as
        // selected; a null on either side also deactivates them.
        if (event.album == null || this.selectedPhoto == null || !event.album.equals(this.selectedPhoto)) {
            this.flipButton.setActivated(false);
            this.mirrorButton.setActivated(false);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(PhotoSelectedEvent event) {
        // A selected photo enables both buttons and shows its own flipped and mirrored state.
        this.selectedPhoto = event.photo;
        this.flipButton.setEnabled(true);
        this.flipButton.setActivated(event.flipped);
        this.mirrorButton.setEnabled(true);
        this.mirrorButton.setActivated(event.mirrored);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ResetEvent event) {
        this.flipButton.setEnabled(false);
        this.flipButton.setActivated(false);
        this.mirrorButton.setEnabled(false);
        this.mirrorButton.setActivated(false);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ViewEvent event) {
        // A new layout turns border off and redraws the button so the change shows at once.
        this.borderButton.setActivated(false);
        this.borderButton.invalidate();
        setChildOffset(0f);
    }
}
