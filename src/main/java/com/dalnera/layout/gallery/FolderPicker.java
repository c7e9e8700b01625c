/*
 * A frame holding the folder list, whose vertical offset follows a spring and whose bottom padding
 * tracks the visible height of the layout chooser below it. The constructor builds the list and
 * the spring and attaches PickerLayoutListener to global layout passes. The view listens on the
 * layout event bus only while attached and requests a new layout on each PointEvent.
 */
package com.dalnera.layout.gallery;

import com.facebook.R;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PointEvent;
import com.dalnera.layout.chrome.DividerItemDecoration;

public class FolderPicker extends FrameLayout implements com.facebook.i.SpringListener {
    private final FolderListAdapter adapter;
    private final LayoutEventBus eventBus;
    public final RecyclerView recyclerView;
    public final int tabBarHeight;
    public final com.facebook.i.Spring spring;

    public FolderPicker(Context context) {
        this(context, null);
    }

    public FolderPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.folder_picker, this);
        this.eventBus = LayoutServices.get(this).getEventBus();
        this.recyclerView = (RecyclerView) findViewById(R.id.folder_list);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new FolderListAdapter(context, (byte) 0);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(context));
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.recyclerView.setClipToPadding(false);
        this.tabBarHeight = getResources().getDimensionPixelOffset(R.dimen.tab_bar_height);
        // This view is added as the spring's listener, so onSpringUpdate runs as the spring moves.
        this.spring = com.facebook.i.UiSpringSystem.getInstance().createSpring().setSpringConfig(com.facebook.i.SpringConfig.of(70.0d, 10.0d)).addListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(new PickerLayoutListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so events reach only an attached picker.
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    /**
     * Example: a height of 120.4 rounds to 120, so the list moves down 120 px and gets a bottom
     * padding of tabBarHeight + 120; with clipToPadding off, rows still draw through that padding
     * while the last rows can scroll clear of it.
     */
    public final void setLayoutChooserVisibleHeight(float height) {
        int pixelHeight = Math.round(height);
        this.recyclerView.setPadding(0, 0, 0, this.tabBarHeight + pixelHeight);
        this.recyclerView.setTranslationY((float) pixelHeight);
    }

    public void setThumbnailLoader(ThumbnailLoader thumbnailLoader) {
        this.adapter.thumbnailLoader = thumbnailLoader;
    }

    public final void collapse() {
        // Only the spring's target changes here; the view itself moves through later
        // onSpringUpdate calls.
        this.spring.setEndValue(0.0d);
    }

    @Override
    public final void onSpringUpdate(com.facebook.i.Spring spring) {
        float translation = (float) com.facebook.i.p.a((float) spring.d.a, 0.0d, 1.0d, (double) getHeight(), 0.0d);
        // The translation is rounded to whole pixels before it is applied.
        setTranslationY((float) Math.round(translation));
    }

    @Override
    public final void onSpringAtRest(com.facebook.i.Spring spring) {
    }

    @Override
    public final void onSpringActivate(com.facebook.i.Spring spring) {
    }

    @Override
    public final void onSpringEndStateChange(com.facebook.i.Spring spring) {
    }

    @com.squareup.otto.Subscribe
    public void onEvent(PointEvent pointEvent) {
        requestLayout();
    }
}
