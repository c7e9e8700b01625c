/*
 * Drives the photo editor from bus events. It keeps the on-screen layout view, an offscreen copy
 * used to render the saved image, and the replace gallery grid. A new layout is loaded on a
 * ViewEvent. A ScrollEvent with unsaved changes copies the layout offscreen and sets pendingSave,
 * which EditorLayoutListener consumes after the copy draws. Mode changes decide editability and,
 * in replace mode, keep the gallery's current item and scroll position in step with the selected
 * photo.
 */
package com.dalnera.layout.editor;

import com.facebook.R;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalnera.layout.AlbumSelectedEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PhotoSelectedEvent;
import com.dalnera.layout.ScrollEvent;
import com.dalnera.layout.ViewEvent;
import com.dalnera.layout.ZoomInEvent;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.chrome.GalleryGrid;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.gallery.GalleryAdapter;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;

public final class EditorPresenter implements ContextProvider {
    private Context context;
    public final LayoutEventBus eventBus;
    final LayoutView layoutView;
    /**
     * Marked for rendering output and sized to a square canvas in the constructor; this is the
     * view that gets drawn into the saved bitmap.
     */
    private final LayoutView offscreenLayoutView;
    private final GalleryGrid replaceGallery;
    private final GallerySelectionManager selectionManager;
    private final StateMachine<LayoutMode> modeState;
    /**
     * Set when a save starts in the ScrollEvent handler and cleared by
     * EditorLayoutListener.onPostDraw before it renders.
     */
    boolean pendingSave;

    /**
     * Linear search of the replace gallery's adapter using equals on each item; -1 when absent,
     * and every caller then skips its update.
     */
    private int indexOfPhoto(GalleryItem photo) {
        GalleryAdapter adapter = (GalleryAdapter)this.replaceGallery.getAdapter();
        for (int i = 0; i < adapter.items.size; i++) {
            if (photo.equals(adapter.items.get(i).item)) {
                return i;
            }
        }
        return -1;
    }

    public EditorPresenter(ViewGroup container) {
        this.context = container.getContext();
        LayoutServices services = LayoutServices.get(this);
        this.eventBus = services.getEventBus();
        this.selectionManager = services.getSelectionManager();
        this.modeState = services.getModeController();
        this.layoutView = (LayoutView) container.findViewById(R.id.editor_layout_view);
        this.offscreenLayoutView = (LayoutView) container.findViewById(R.id.offscreen_saving_layoutview);
        this.offscreenLayoutView.setIsForRenderingOutput(true);
        this.layoutView.setLayoutImageViewGesturesEnabled(true);
        this.replaceGallery = (GalleryGrid) container.findViewById(R.id.replace_gallery_view);

        // larger output canvas only when the heap allows more than 256 MB
        int canvasSize;
        // For example, a 512 MB heap limit gives 512 > 256 and a 1564 pixel square; a limit of
        // exactly 256 MB gives 1080.
        if (Runtime.getRuntime().maxMemory() / 1048576.0f > 256.0f) {
            canvasSize = 1564;
        } else {
            canvasSize = 1080;
        }

        FrameLayout.LayoutParams canvasParam = new FrameLayout.LayoutParams(canvasSize, canvasSize);
        this.offscreenLayoutView.setLayoutParams(canvasParam);
        container.setOnClickListener(new ClearSelectionClickListener(this));
        this.eventBus.register(this);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ViewEvent event) {
        RectLayout layout = event.layout;
        // Images are reset before the new layout is applied, so none from the previous layout
        // carry over.
        this.layoutView.resetImages();
        this.layoutView.setLayout(layout);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ScrollEvent event) {
        // Saving starts only when there are unsaved changes. pendingSave is set before
        // copyLayoutFrom so the listener sees it on the copy's first draw.
        if (!this.layoutView.allModificationsSaved()) {
            this.layoutView.clearSelection();
            this.eventBus.post(new ZoomInEvent());
            this.pendingSave = true;
            this.offscreenLayoutView.copyLayoutFrom(this.layoutView, new EditorLayoutListener(this), true);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(AlbumSelectedEvent event) {
        // Skips the reload when there is no album or it is already the selected photo.
        if (event.album != null && !event.album.equals(this.layoutView.getSelectedPhoto())) {
            this.layoutView.loadPhoto(event.album);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(StateChangeEvent<LayoutMode> event) {
        // Entering edit mode from the layout chooser with nothing selected selects the first item.
        if (event.newState == LayoutMode.EDIT_MODE && event.previousState == LayoutMode.LAYOUT_CHOOSER_MODE && !this.layoutView.hasSelection()) {
            this.layoutView.selectFirst();
        }

        // Replace mode makes sure something is selected, then marks that photo current and scrolls
        // the gallery to it; a photo missing from the gallery leaves both unchanged.
        if (event.newState == LayoutMode.REPLACE_MODE) {
            if (!this.layoutView.hasSelection()) {
                this.layoutView.selectFirst();
            }

            GalleryItem selectedPhoto = this.layoutView.getSelectedPhoto();
            if (selectedPhoto != null) {
                int index = this.indexOfPhoto(selectedPhoto);
                if (index >= 0) {
                    this.selectionManager.setCurrentSelection(selectedPhoto);
                    this.replaceGallery.scrollToPosition(index);
                }
            }
        }

        // Only edit and replace modes allow editing; every other mode turns it off.
        boolean isEditable = event.newState == LayoutMode.EDIT_MODE || event.newState == LayoutMode.REPLACE_MODE;
        this.layoutView.setIsEditable(isEditable);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(PhotoSelectedEvent event) {
        // Acts only in replace mode and only for events flagged as replace; a found photo is
        // highlighted rather than scrolled to.
        if (this.modeState.currentState == LayoutMode.REPLACE_MODE && event.replace) {
            int index = this.indexOfPhoto(event.photo);
            if (index >= 0) {
                this.selectionManager.setCurrentSelection(event.photo);
                this.replaceGallery.highlightPosition(index);
            }
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
