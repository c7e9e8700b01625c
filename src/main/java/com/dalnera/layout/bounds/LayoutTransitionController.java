/*
 * Moves the views of the layout screen between modes as a spring runs from 0 to 1. Each
 * StateChangeEvent from the state machine stores the new mode, the previous mode and the
 * triggering payload, then restarts the spring. Every spring update calls applyProgress, which
 * places the panels for that exact mode pair. For chooser-to-edit and edit-to-chooser, the event
 * handler first records start and end scales and centres that the progress code then works
 * between. A one-shot global layout listener applies progress 1 after the first layout pass, and
 * bus events for the folder picker are handled here too.
 */
package com.dalnera.layout.bounds;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.i.p;
import com.facebook.optic.CameraPreviewView;
import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.ModeChangedEvent;
import com.dalnera.layout.PointEvent;
import com.dalnera.layout.ReloadEvent;
import com.dalnera.layout.SizeEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.ViewEvent;
import com.dalnera.layout.ZoomInEvent;
import com.dalnera.layout.camera.CameraPanel;
import com.dalnera.layout.camera.PreviewReadyListener;
import com.dalnera.layout.chooser.LayoutChooser;
import com.dalnera.layout.chooser.LayoutChooserPanel;
import com.dalnera.layout.chrome.CustomTabStrip;
import com.dalnera.layout.chrome.EditorActionBar;
import com.dalnera.layout.chrome.GalleryGrid;
import com.dalnera.layout.chrome.GallerySelectionManager;
import com.dalnera.layout.chrome.LayoutChooserActionBar;
import com.dalnera.layout.editor.EditorToolsPanel;
import com.dalnera.layout.gallery.FolderPicker;
import com.dalnera.layout.layout.LayoutTemplates;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.RectLayout;
import com.dalnera.layout.nux.NuxView;
import com.dalnera.layout.share.ShareToolsPanel;
import com.dalnera.layout.ui.LogoView;

/**
 * Binds the various panes of the layout activity, and manages UI transition logic between them
 */
public final class LayoutTransitionController implements com.facebook.i.SpringListener, ContextProvider {
    /**
     * The bus, state machine, selection manager and analytics all come from LayoutServices in the
     * constructor.
     */
    public final LayoutEventBus bus;
    private final Context context;
    public final StateMachine<LayoutMode> stateMachine;
    public final GallerySelectionManager chromeController;
    public final LayoutAnalytics analytics;
    public final FolderPicker folderPicker;
    public final LayoutActivity activity;

    private final LogoView logoView;
    private final NuxView nuxView;
    private final CameraPanel cameraPanel;
    private final ViewPager galleryPager;
    private final CustomTabStrip tabStrip;
    private final LayoutChooserActionBar chooserActionBar;
    private final LayoutChooserPanel chooserPanel;
    private final LayoutChooser layoutChooser;
    private final EditorActionBar editorActionBar;
    private final LayoutView editorLayoutView;
    private final EditorToolsPanel editorToolsPanel;
    private final ShareToolsPanel shareToolsPanel;
    private final GalleryGrid galleryGrid;
    private final View replaceModePanel;

    /**
     * Together these two modes choose the branch in applyProgress. Both start as INIT, and every
     * StateChangeEvent overwrites both.
     */
    private LayoutMode mode = LayoutMode.INIT;
    private LayoutMode previousMode = LayoutMode.INIT;
    /**
     * The spring's progress is this controller's only input to applyProgress, and it runs from 0
     * at the start of a transition to 1 at the end.
     */
    private final com.facebook.i.Spring spring;
    /**
     * This is set from the ViewEvent payload on chooser-to-edit, and read again on edit-to-chooser
     * and in applyEditTransition. It is null until the first chooser-to-edit transition.
     */
    private LayoutView chooserLayoutView;
    /**
     * This is assigned only when leaving edit mode for the chooser with modifications. It is the
     * chooser's cell for the user-modified layout.
     */
    private LayoutView modifiedLayoutView;
    /**
     * ZoomInEvent sets this and ModeChangedEvent clears it. The class only writes it.
     */
    public boolean chromeHidden;
    private Object payload;
    // starting offsets so that we can emulate shared element transition
    private double startScale;
    private double startCenterX;
    private double startCenterY;
    private double startPivotX;
    private double startPivotY;
    private double endScale;

    /**
     * This is package-visible so LayoutPreDrawListener can remove itself from this root's
     * ViewTreeObserver.
     */
    final ViewGroup root;

    public LayoutTransitionController(final ViewGroup root) {
        // The context must be assigned before LayoutServices.get(this), which reaches it through
        // getContext.
        this.context = root.getContext();
        final LayoutServices services = LayoutServices.get(this);
        this.bus = services.getEventBus();
        this.stateMachine = services.getModeController();
        this.chromeController = services.getSelectionManager();
        this.analytics = services.getAnalytics();
        this.activity = (LayoutActivity) services.context;
        // Only mode is synced here and previousMode stays INIT. If the first layout pass runs
        // before any state change, the chooser and nux branches take their INIT case and park the
        // editor, camera and share panels offscreen.
        this.mode = stateMachine.currentState;

        // setup spring
        final com.facebook.i.UiSpringSystem sf = com.facebook.i.UiSpringSystem.getInstance();
        spring = sf.createSpring().addListener(this);

        this.root = root;
        // The listener removes itself on its first call and applies progress 1, so views start at
        // the end state of the current mode pair.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPreDrawListener(this));

        this.logoView = (LogoView) root.findViewById(R.id.icon_square);
        this.nuxView = (NuxView) root.findViewById(R.id.nux_view);
        this.cameraPanel = (CameraPanel) root.findViewById(R.id.camera_panel);
        this.galleryPager = (ViewPager) root.findViewById(R.id.gallery_pager);
        this.tabStrip = (CustomTabStrip) root.findViewById(R.id.custom_tab_strip);
        this.chooserActionBar = (LayoutChooserActionBar) root.findViewById(R.id.layout_chooser_action_bar);
        this.chooserPanel = (LayoutChooserPanel) root.findViewById(R.id.layout_chooser_panel);
        // The layout pager is looked up inside the chooser panel rather than the whole root.
        this.layoutChooser = (LayoutChooser) this.chooserPanel.findViewById(R.id.layout_pager);
        this.editorActionBar = (EditorActionBar) root.findViewById(R.id.editor_action_bar);
        this.editorLayoutView = (LayoutView) root.findViewById(R.id.editor_layout_view);
        this.editorToolsPanel = (EditorToolsPanel) root.findViewById(R.id.editor_tools_panel);
        this.shareToolsPanel = (ShareToolsPanel) root.findViewById(R.id.share_tools_panel);
        this.galleryGrid = (GalleryGrid) root.findViewById(R.id.replace_gallery_view);
        this.replaceModePanel = root.findViewById(R.id.replace_mode_panel);
        this.folderPicker = (FolderPicker) root.findViewById(R.id.folder_picker);

        // Registration comes last, so no event handler runs before every view field is set.
        this.bus.register(this);
    }

    /**
     * Modifies the view layout depending on the state to which we're animating
     */
    void applyProgress(final float value) {
        // Each branch sets absolute translations, alphas and scales from value alone, so calling
        // it again with the same value gives the same result. Any mode pair without a case leaves
        // the views as they are.
        switch (this.mode) {
            case INIT:
                // noop
                break;
            case LAYOUT_CHOOSER_MODE:
                // animating from the other modes
                final float chooserToOne = 1f - value;
                switch(this.previousMode) {
                    // Coming from INIT, the placement ignores value. Gallery panels sit at 0,
                    // editor panels are one root width to the right, the camera is one root height
                    // below, and the share panel is pushed down by its own height.
                    case INIT:
                        this.spring.b = true;

                        // ensure editor panels and photo booth are in hidden positions
                        this.translateGalleryPanels(0f);
                        this.nuxView.setVisibility(View.GONE);
                        this.translateEditorPanels(this.root.getWidth());
                        this.setCameraOffset(this.root.getHeight());

                        this.shareToolsPanel.setTranslationY(this.shareToolsPanel.getHeight());
                        break;
                    case NUX_MODE:
                        this.spring.b = true;

                        // fade the nux out
                        this.nuxView.setAlpha(chooserToOne);
                        if (chooserToOne == 0f) {
                            this.nuxView.setVisibility(View.GONE);
                        } else {
                            this.nuxView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EDIT_MODE: {
                        this.spring.b = true;

                        // The gallery slides in from the left. With a root width of 1080 and value
                        // 0.5, it sits at -540, and at value 1 it is at 0.
                        this.translateGalleryPanels(chooserToOne * -this.root.getWidth());
                        this.applyEditTransition(value);
                        break;
                    }
                    case PHOTO_BOOTH_MODE:
                        this.spring.b = true;

                        // The camera slides down from 0 to the root height. Only at exactly 1 is
                        // it hidden and its camera released.
                        this.setCameraOffset(this.root.getHeight() * value);
                        if (value == 1) {
                            this.cameraPanel.setVisibility(View.INVISIBLE);
                            this.cameraPanel.releaseCamera();
                        }
                        break;
                    case REPLACE_MODE: {
                        // This does the same as edit-to-chooser and also fades the replace gallery
                        // out by passing value to updateGalleryFade.
                        this.translateGalleryPanels(chooserToOne * -this.root.getWidth());
                        this.applyEditTransition(value);
                        this.updateGalleryFade(value);
                        break;
                    }
                    case SHARE_MODE:
                        this.spring.b = true;

                        // The gallery comes in from the left while the editor panels leave to the
                        // right, both moving by one root width over the transition.
                        this.translateGalleryPanels(chooserToOne * -this.root.getWidth());
                        this.translateEditorPanels(this.root.getWidth() * value);
                        break;
                }
                break;
            case NUX_MODE:
                // animating from init or the layout chooser
                switch(this.previousMode) {
                    case INIT:
                        this.spring.b = true;

                        // ensure editor panels and photo booth are in hidden positions
                        this.translateGalleryPanels(0f);
                        this.nuxView.setVisibility(View.GONE);
                        this.translateEditorPanels(this.root.getWidth());
                        this.setCameraOffset(this.root.getHeight());

                        this.shareToolsPanel.setTranslationY(this.shareToolsPanel.getHeight());
                        // The logo is reset and animated over 1000, and then control falls into
                        // the fade below.
                        this.logoView.resetToCenter();
                        this.logoView.animateToCenter(1000);

                    // fall through to start the animation
                    case LAYOUT_CHOOSER_MODE:
                        // The nux alpha follows value directly, and the view is removed from
                        // layout only at exactly 0.
                        this.nuxView.setAlpha(value);
                        if (value == 0f) {
                            this.nuxView.setVisibility(View.GONE);
                        } else {
                            this.nuxView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            // This applies whatever the previous mode. The camera rises from one root height below
            // to 0; with a root height of 1920 and value 0.5, it sits at 960.
            case PHOTO_BOOTH_MODE:
                // animating photo booth on top of other modes
                this.spring.b = false;

                this.cameraPanel.setVisibility(View.VISIBLE);
                this.setCameraOffset((1 - value) * this.root.getHeight());
                break;
            case EDIT_MODE:
                // animating from chooser, replace or share mode
                final float editToOne = 1f - value;
                switch(this.previousMode) {
                    case LAYOUT_CHOOSER_MODE: {
                        this.spring.b = true;

                        // animate layout chooser away
                        this.translateGalleryPanels(-this.root.getWidth() * value);

                        this.editorActionBar.setTranslationX(editToOne * this.root.getWidth());
                        this.editorToolsPanel.setTranslationX(editToOne * this.root.getWidth());
                        this.shareToolsPanel.setTranslationX(editToOne * this.root.getWidth());
                        // Alpha 1 and the pushed-down share panel undo whatever an earlier replace
                        // or share transition left behind.
                        this.editorToolsPanel.setAlpha(1f);
                        this.shareToolsPanel.setTranslationY(this.shareToolsPanel.getHeight());

                        // animate layout chooser towards center
                        final float scale = (float) p.a(value, 0d, 1d, this.startScale, this.endScale);
                        final float centerX = (float) p.a(value, 0d, 1d, this.startCenterX, this.startPivotX) - this.editorLayoutView.getWidth() / 2f;
                        final float centerY = (float) p.a(value, 0d, 1d, this.startCenterY, this.startPivotY) - this.editorLayoutView.getHeight() / 2f;

                        // A centred pivot keeps the scaling around the same point that the
                        // translation moves.
                        this.editorLayoutView.setPivotX(this.editorLayoutView.getWidth() / 2f);
                        this.editorLayoutView.setPivotY(this.editorLayoutView.getHeight() / 2f);

                        this.editorLayoutView.setScaleX(scale);
                        this.editorLayoutView.setScaleY(scale);
                        this.editorLayoutView.setTranslationX(centerX);
                        this.editorLayoutView.setTranslationY(centerY);

                        // fade the layout chooser out
                        final float alpha = (float) p.a(value, 0d, 1d, 1d, 0d);
                        this.layoutChooser.setAlpha(alpha);

                        // While the copy in the editor is moving, the chooser's own cell stays
                        // hidden so only one image of the layout shows. It reappears at progress
                        // 1.
                        if (value < 1) {
                            this.chooserLayoutView.setVisibility(View.INVISIBLE);
                        } else {
                            this.chooserLayoutView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case REPLACE_MODE: {
                        // animate layout from pin position and scale, to center and natural scale
                        // also fade things in

                        // pivot on the top always anchored
                        final float scale = (float) p.a(value, 0d, 1d, 0.9d, 1d);
                        this.editorLayoutView.setPivotY(0);
                        this.editorLayoutView.setScaleX(scale);
                        this.editorLayoutView.setScaleY(scale);

                        // Passing value here is the mirror of the replace branch below, which
                        // passes 1 - value.
                        this.updateGalleryFade(value);

                        break;
                    }
                    case SHARE_MODE: {
                        this.spring.b = true;

                        // animate share panel away
                        final float editValue = (float) p.a(value, 0d, 1d);

                        this.editorToolsPanel.setAlpha(editValue);

                        // The share panel slides down from 0 to its own height as progress goes
                        // from 0 to 1.
                        this.shareToolsPanel.setTranslationY(value * this.shareToolsPanel.getHeight());
                        final float scale = (float) p.a(value, 0d, 1d, 0.9d, 1d);
                        this.editorLayoutView.setScaleX(scale);
                        this.editorLayoutView.setScaleY(scale);
                        break;
                    }
                }
                break;
            case REPLACE_MODE:
                {
                    // animate layout from center and scale, to pin position and scale

                    // pivot on the top always anchored
                    final float scale = (float) p.a(value, 0d, 1d, 1d, 0.9d);
                    this.editorLayoutView.setPivotY(0);
                    this.editorLayoutView.setScaleX(scale);
                    this.editorLayoutView.setScaleY(scale);

                    // The argument is 1 - value, the reverse of the replace-to-edit call, so the
                    // editor and gallery fades run the other way.
                    this.updateGalleryFade(1 - value);
                }
                break;
            case SHARE_MODE:
                {
                    switch(this.previousMode) {
                        case EDIT_MODE:
                        {
                            this.spring.b = true;

                            // animate from center and natural scale, to pin position and scale
                            final float scale = (float) p.a(value, 0d, 1d, 1d, 0.9d);
                            // Unlike replace mode, the pivot here is the vertical centre.
                            this.editorLayoutView.setPivotY(this.editorLayoutView.getHeight() / 2f);
                            this.editorLayoutView.setScaleX(scale);
                            this.editorLayoutView.setScaleY(scale);

                            final float toOne = 1f - value;
                            final float alpha = (float) p.a(toOne, 0d, 1d);
                            this.editorToolsPanel.setAlpha(alpha);

                            // The share panel rises from its own height at value 0 to 0 at value
                            // 1.
                            this.shareToolsPanel.setTranslationY(toOne * this.shareToolsPanel.getHeight());
                            break;
                        }
                    }
                    break;
                }
        }
    }

    /**
     * The editor tools alpha and the gallery grid alpha always add up to 1. When the grid's share
     * reaches 0, the grid and the replace panel are set GONE, so they neither draw nor take part
     * in layout.
     */
    private void updateGalleryFade(final float value) {
        final float editFade = (float) p.a(value, 0d, 1d);
        this.editorToolsPanel.setAlpha(editFade);

        final float replaceFade = 1f - editFade;
        this.galleryGrid.setAlpha(replaceFade);

        if (replaceFade > 0) {
            this.galleryGrid.setVisibility(View.VISIBLE);
            this.replaceModePanel.setVisibility(View.VISIBLE);
        } else {
            this.galleryGrid.setVisibility(View.GONE);
            this.replaceModePanel.setVisibility(View.GONE);

        }
    }

    /**
     * Sets how far offscreen the camera is.
     */
    private void setCameraOffset(final float value) {
        // Every offset change while a shot is running cancels it, including each frame of an
        // animation that moves the camera.
        if (this.cameraPanel.shooting) {
            // if the user decides to cancel a shot in progress, interrupt the shooting
            this.cameraPanel.cancelShooting();
        }

        // An offset of 0 puts the panel at its laid-out position. The callers pass up to the root
        // height to move it fully below.
        this.cameraPanel.setTranslationY(value);
    }

    /**
     * All six chooser-side views move by the same amount so they stay aligned. 0 is home and minus
     * the root width is fully off to the left.
     */
    private void translateGalleryPanels(final float xPos) {
        this.galleryPager.setTranslationX(xPos);
        this.tabStrip.setTranslationX(xPos);
        this.chooserActionBar.setTranslationX(xPos);
        this.chooserPanel.setTranslationX(xPos);
        this.logoView.setTranslationX(xPos);
        this.folderPicker.setTranslationX(xPos);
    }

    /**
     * These four editor views share one X offset. The root width puts them fully off to the right.
     */
    private void translateEditorPanels(final float xPos) {
        this.editorActionBar.setTranslationX(xPos);
        this.editorToolsPanel.setTranslationX(xPos);
        this.shareToolsPanel.setTranslationX(xPos);
        this.editorLayoutView.setTranslationX(xPos);
    }

    private void applyEditTransition(final float value) {
        // The editor panels go from 0 at value 0 to one root width at value 1.
        final float xPos = value * this.root.getWidth();
        this.editorActionBar.setTranslationX(xPos);
        this.editorToolsPanel.setTranslationX(xPos);
        this.shareToolsPanel.setTranslationX(xPos);

        this.editorLayoutView.setTranslationX(-xPos);

        // animate chooser layout back into place
        final float scale = (float) p.a(value, 0d, 1d, this.startScale, this.endScale);
        final float centerX = (float) p.a(value, 0d, 1d, this.startCenterX, this.startPivotX) - this.editorLayoutView.getWidth() / 2f;
        final float centerY = (float) p.a(value, 0d, 1d, this.startCenterY, this.startPivotY) - this.editorLayoutView.getHeight() / 2f;

        this.editorLayoutView.setPivotX(this.editorLayoutView.getWidth() / 2f);
        this.editorLayoutView.setPivotY(this.editorLayoutView.getHeight() / 2f);

        this.editorLayoutView.setScaleX(scale);
        this.editorLayoutView.setScaleY(scale);
        this.editorLayoutView.setTranslationX(centerX);
        this.editorLayoutView.setTranslationY(centerY);

        // fade the layout chooser in
        final float alpha = (float) p.a(value, 0d, 1d);
        this.layoutChooser.setAlpha(alpha);

        // Whichever chooser cell the moving editor copy stands for stays hidden until progress 1.
        // That is the modified-layout cell if the editor has modifications, otherwise the original
        // cell.
        if (value < 1) {
            // hide layout chooser view so that edit view can draw in on top
            if (this.editorLayoutView.hasModifications()) {
                this.modifiedLayoutView.setVisibility(View.INVISIBLE);
            } else {
                this.chooserLayoutView.setVisibility(View.INVISIBLE);
            }

        } else {
            // now that we've animated things we can reset our transform
            if (this.editorLayoutView.hasModifications()) {
                this.modifiedLayoutView.setVisibility(View.VISIBLE);
            } else {
                this.chooserLayoutView.setVisibility(View.VISIBLE);
            }

            // keep the editor pushed off to the right
            this.editorLayoutView.setTranslationX(xPos);
        }
    }

    @Override
    public void onSpringUpdate(final com.facebook.i.Spring spring) {
        // Every onSpringUpdate call re-applies the layout for the current mode pair.
        this.applyProgress((float) spring.d.a);
    }

    @Override
    public void onSpringAtRest(final com.facebook.i.Spring spring) {
    }

    @Override
    public void onSpringActivate(final com.facebook.i.Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(final com.facebook.i.Spring spring) {
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final ZoomInEvent event) {
        // hide chrome when the preview is zooming in
        this.chromeHidden = true;
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final ModeChangedEvent event) {
        // re-show chrome when mode changes
        this.chromeHidden = false;
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final StateChangeEvent<LayoutMode> modifiedEvent) {
        this.previousMode = modifiedEvent.previousState;
        this.mode = modifiedEvent.newState;
        this.payload = modifiedEvent.payload;
        if (this.mode == LayoutMode.PHOTO_BOOTH_MODE) {
            this.cameraPanel.resetShotState();

            // darken the camera panel while the preview comes up
            final CameraPanel panel = this.cameraPanel;
            // The camera preview fader is shown at 0.85 alpha as preview start is requested, with
            // a PreviewReadyListener bound to this panel.
            panel.cameraPreviewFader.setAlpha(0.85f);
            panel.cameraPreviewFader.setVisibility(View.VISIBLE);

            // open the camera when preview becomes available
            CameraPreviewView.startCameraPreview(new PreviewReadyListener(panel));
        }

        if (this.previousMode == LayoutMode.LAYOUT_CHOOSER_MODE) {
            if (this.mode == LayoutMode.EDIT_MODE) {
                // remember where the layout chooser is so we can animate from it's position
                this.chooserLayoutView = ((ViewEvent) this.payload).view;
                this.editorLayoutView.copyLayoutFrom(this.chooserLayoutView, null, false);

                final Rect rect = new Rect();
                this.chooserLayoutView.getGlobalVisibleRect(rect);

                // if the visible rect is narrower than it is tall, treat it as square
                if (rect.width() < rect.height()) {
                    // pivot on the side of the visible frame
                    if (rect.left == 0) {
                        // adjust left side
                        rect.left = rect.right - rect.height();
                    } else {
                        // adjust right side
                        rect.right = rect.left + rect.height();
                    }
                }

                // offset so that we end up with real layout coordinates
                final int layoutViewTop = this.root.getHeight();
                final int screenTop = this.root.getResources().getDisplayMetrics().heightPixels;
                rect.offset(0, -(screenTop - layoutViewTop));

                // start of pivot is based on natural layout scale
                this.startScale = (float) rect.height() / this.editorLayoutView.getHeight();

                // y position is factored by height of actionbar
                final int topHeight = this.editorLayoutView.getResources().getDimensionPixelOffset(R.dimen.editor_layout_view_offset_top);
                // The top offset dimension is subtracted so the starting centre lines up with
                // where the editor view is laid out below it.
                this.startCenterY = rect.centerY() - topHeight;
                this.startCenterX = rect.centerX();

                // end of pivot is based on center of editor layout view
                this.startPivotX = this.editorLayoutView.getWidth() / 2f;
                this.startPivotY = this.editorLayoutView.getHeight() / 2f;

                this.endScale = 1;
            }
        }
        if (this.previousMode == LayoutMode.EDIT_MODE) {
            if (this.mode == LayoutMode.LAYOUT_CHOOSER_MODE) {
                // if we made modifications, then we need to put them into the pending layout
                if (this.editorLayoutView.hasModifications()) {
                    LayoutTemplates.setPendingLayout(new RectLayout(this.editorLayoutView.getLayout(), this.editorLayoutView.getModifiedRects()));
                    this.layoutChooser.refreshLayouts();
                    this.modifiedLayoutView = this.layoutChooser.getUserModifiedLayoutView();
                    this.modifiedLayoutView.copyLayoutFrom(this.editorLayoutView, null, false);
                }

                // go back to our original position
                final Rect rect = new Rect();
                // This requires an earlier chooser-to-edit transition, because chooserLayoutView
                // is only set there.
                this.chooserLayoutView.getGlobalVisibleRect(rect);

                // end scale is based on the size of the chooser layout
                this.endScale = (float) rect.height() / this.editorLayoutView.getHeight();

                this.startScale = 1d;

                // swap the start and end so we work backward
                final double tempX = this.startPivotX;
                this.startPivotX = this.startCenterX;
                this.startCenterX = tempX;

                final double tempY = this.startPivotY;
                this.startPivotY = this.startCenterY;
                this.startCenterY = tempY;

                // if we modified the layout (and not the current layout), then animate to the spot
                // where the modified gallery item will appear on the left side
                if (!this.chooserLayoutView.getLayout().fromCopy) {
                    if (this.editorLayoutView.hasModifications() && LayoutTemplates.hasPendingLayout()) {
                        // The target moves left by one cell width plus the chooser spacing. For
                        // example, a 400 cell width with 16 spacing moves the target centre 416 to
                        // the left.
                        this.startPivotX -= this.chooserLayoutView.getWidth();

                        // account for the gap between the views
                        this.startPivotX -= this.editorLayoutView.getResources().getDimensionPixelOffset(R.dimen.layout_chooser_spacing);
                    }
                }
            }
        }

        // The payload is the event that triggered the change. A ReloadEvent puts the spring
        // straight at 1 with no animation, and every other payload restarts it at 0 and drives it
        // toward 1.
        if (this.payload instanceof ReloadEvent) {
            // immediately go to end
            this.spring.setCurrentValue(1d);
        } else {
            this.spring.setCurrentValue(0d);
            this.spring.setEndValue(1d);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final PointEvent event) {
        final FolderPicker picker = this.folderPicker;
        // The event's x, rounded (120.4 becomes 120), is used as a vertical offset. The list moves
        // down by that amount and its bottom padding grows by the same amount on top of the tab
        // bar height.
        final int offset = Math.round(event.x);
        picker.recyclerView.setPadding(0, 0, 0, picker.tabBarHeight + offset);
        picker.recyclerView.setTranslationY(offset);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final AlbumEvent event) {
        if (event.selected) {
            this.folderPicker.collapse();
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final SizeEvent event) {
        // A size of zero by zero means toggle. The picker closes if spring.h is exactly 1.0 and
        // opens otherwise, and opening also scrolls the list to the top. Any other size closes it.
        if (event.height == 0 && event.width == 0) {
            // toggle the folder picker open or closed
            final FolderPicker picker = this.folderPicker;
            final int target;
            if (picker.spring.h == 1.0) {
                target = 0;
            } else {
                target = 1;
            }
            picker.spring.setEndValue(target);
            if (target == 1) {
                picker.recyclerView.scrollToPosition(0);
            }
        } else {
            this.folderPicker.collapse();
        }
    }

    /**
     * LayoutServices.get(this) in the constructor depends on this returning the context assigned
     * first.
     */
    @Override
    public Context getContext() {
        return this.context;
    }

}
