/*
 * Runs the collage screen. onCreate takes the event bus, mode state machine and selection manager
 * from LayoutServices, reads the launch intent, wires the gallery pager, tab strip and replace
 * grid, and fills the mode table. It then registers on the bus and starts the photo library loader
 * from a task posted to the root view. When the cursor arrives, onLoadFinished reads its items and
 * rebuilds the gallery on the UI thread. Imports from send intents or the "more" picker wait in
 * pendingAction and run once through runPendingAction. Bus events set the tab index and, for a
 * waiting caller, return the saved collage.
 */
package com.dalnera.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.facebook.R;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.LayoutTransitionController;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.chrome.CustomTabStrip;
import com.dalnera.layout.chrome.GalleryGrid;
import com.dalnera.layout.chrome.GalleryGridLayoutManager;
import com.dalnera.layout.chrome.GalleryPagerAdapter;
import com.dalnera.layout.chrome.TabSelectionListener;
import com.dalnera.layout.editor.DragSwapHolder;
import com.dalnera.layout.editor.EditorPresenter;
import com.dalnera.layout.gallery.AlbumListPresenter;
import com.dalnera.layout.gallery.FolderPicker;
import com.dalnera.layout.gallery.GalleryController;
import com.dalnera.layout.gallery.MediaStoreQuery;
import com.dalnera.layout.gallery.PhotoLoaderCallbacks;
import com.dalnera.layout.gallery.ThumbnailLoader;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one activity: binds the panes of the main layout, registers the mode transitions, loads
 * the photo library and imports images handed in by other apps.
 */
public class LayoutActivity extends Activity
        implements LoaderManager.LoaderCallbacks<Cursor>, TabSelectionListener {

    /** Request code of the system picker opened by the "more" folder. */
    public static final int PICK_MORE_REQUEST = 100;

    public AlbumListPresenter navigator;
    public GalleryController galleryManager;
    public FolderPicker folderPicker;
    public DragSwapHolder editorController;
    public LayoutEventBus eventBus;
    /**
     * Set by readIntent for PICK or GET_CONTENT; with it, a ModeChangedEvent that reports a save
     * finishes the activity with the file's uri.
     */
    public boolean launchedForResult;
    /**
     * Set for SEND and SEND_MULTIPLE; onCreate then posts a ReloadEvent before the transition and
     * editor controllers are made.
     */
    public boolean fromSendAction;
    /** The gallery tab shown, 0 to 2 as CountEvent numbers them. */
    public int pendingIndex;
    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;
    public String chooserTitle;

    private ViewPager galleryPager;
    /**
     * One import waiting for the photo library, set by readIntent or onActivityResult; a new
     * assignment replaces one not yet run.
     */
    private Runnable pendingAction;
    /**
     * Becomes true at the first onLoadFinished; only after that does onActivityResult run its
     * import at once.
     */
    private boolean galleryLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutServices services = LayoutServices.get(this);
        eventBus = services.getEventBus();
        navigator = services.getAlbumListPresenter();
        chooserTitle = getString(R.string.more_chooser_title);
        // Read before the views are built, because fromSendAction decides below whether a
        // ReloadEvent is posted.
        readIntent(getIntent());

        setContentView(R.layout.layout_activity);
        final ViewGroup root = (ViewGroup) findViewById(R.id.layout_root);

        // One thumbnail loader is shared by the gallery controller and the folder picker.
        final ThumbnailLoader thumbnailLoader = new ThumbnailLoader(this);
        galleryManager = new GalleryController(this, thumbnailLoader);
        folderPicker = (FolderPicker) findViewById(R.id.folder_picker);
        folderPicker.setThumbnailLoader(thumbnailLoader);

        final GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(this, galleryManager);
        galleryPager = (ViewPager) findViewById(R.id.gallery_pager);
        galleryPager.setAdapter(pagerAdapter);
        // All three grids are kept, so each keeps the top padding the chooser panel gave it.
        galleryPager.setOffscreenPageLimit(2);
        final CustomTabStrip tabStrip = (CustomTabStrip) findViewById(R.id.custom_tab_strip);
        tabStrip.setAdapter(pagerAdapter);
        tabStrip.setListener(this);
        // The strip follows the pager's swipes here, and moves the pager through onTabSelected
        // when a tab is tapped.
        galleryPager.setOnPageChangeListener(tabStrip);

        final GalleryGrid replaceGrid = (GalleryGrid) findViewById(R.id.replace_gallery_view);
        replaceGrid.setLayoutManager(new GalleryGridLayoutManager());
        replaceGrid.setAdapter(galleryManager.replaceAdapter);

        editorController = new DragSwapHolder(root);
        // The ReloadEvent posted below is listed only from NUX_MODE to the chooser, so this table
        // is filled before it is posted.
        addTransitions(services.getModeController());
        if (fromSendAction) {
            // Images handed in skip the first-run intro, without its closing animation: the
            // transitions start in the chooser, placing the panes as a later start does.
            eventBus.post(new ReloadEvent());
        }
        new LayoutTransitionController(root);
        new EditorPresenter(root);
        services.getSelectionManager().restoreRecentSelections();
        // Registered after the panes and controllers are made, so CountEvent and ModeChangedEvent
        // reach this activity only from here on.
        eventBus.register(this);

        // The panes subscribe to the bus once attached, so the library loads after that.
        root.post(new Runnable() {
            @Override
            public void run() {
                // Loader id 0 is the library query; importFiles gives its own loaders other ids.
                getLoaderManager().initLoader(0, null, LayoutActivity.this);
            }
        });
    }

    private void readIntent(Intent intent) {
        final String action = intent.getAction();
        // PICK and GET_CONTENT mean a caller waits for the picked image; any other action leaves
        // this false.
        launchedForResult = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
        if (Intent.ACTION_SEND.equals(action)) {
            fromSendAction = true;
            // The single shared uri is not imported yet; like every pendingAction it waits for the
            // photo library.
            pendingAction = new ImportUriTask(this, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            fromSendAction = true;
            // The whole SEND_MULTIPLE list goes to one ImportFilesRunnable.
            pendingAction = new ImportFilesRunnable(this, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    /**
     * The mode changes that the events posted by the panes stand for.
     */
    private static void addTransitions(StateMachine<LayoutMode> modes) {
        // Read each line as: in this mode, this event leads to that mode. ShowEvent steps back
        // from every mode but the chooser: booth, intro and edit to the chooser, replace and share
        // to edit. RedoEvent goes from edit to share and from share back to the chooser.
        modes.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, ViewEvent.class, LayoutMode.EDIT_MODE);
        modes.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, CancelEvent.class, LayoutMode.PHOTO_BOOTH_MODE);
        modes.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, DeleteEvent.class, LayoutMode.NUX_MODE);
        modes.addTransition(LayoutMode.PHOTO_BOOTH_MODE, ShowEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
        modes.addTransition(LayoutMode.NUX_MODE, ShowEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
        modes.addTransition(LayoutMode.NUX_MODE, ReloadEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
        modes.addTransition(LayoutMode.EDIT_MODE, ShowEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
        modes.addTransition(LayoutMode.EDIT_MODE, FolderEvent.class, LayoutMode.REPLACE_MODE);
        modes.addTransition(LayoutMode.EDIT_MODE, RedoEvent.class, LayoutMode.SHARE_MODE);
        modes.addTransition(LayoutMode.REPLACE_MODE, ShowEvent.class, LayoutMode.EDIT_MODE);
        modes.addTransition(LayoutMode.SHARE_MODE, ShowEvent.class, LayoutMode.EDIT_MODE);
        modes.addTransition(LayoutMode.SHARE_MODE, RedoEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the chooser or the intro; in any other mode it posts
        // ShowEvent, which the table maps one step back, e.g. replace mode to edit mode.
        final LayoutMode mode = LayoutServices.get(this).getModeController().currentState;
        if (mode == LayoutMode.LAYOUT_CHOOSER_MODE || mode == LayoutMode.NUX_MODE) {
            super.onBackPressed();
        } else {
            eventBus.post(new ShowEvent());
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Called by the tab strip on a tap; the pager then reports the page change back to the
        // strip, its page listener.
        galleryPager.setCurrentItem(index);
    }

    @Subscribe
    public void onEvent(CountEvent event) {
        // Only stores the tab index; this handler does not move the pager.
        pendingIndex = event.count;
    }

    /** Started for a result, the saved collage goes back to the caller. */
    @Subscribe
    public void onEvent(ModeChangedEvent event) {
        // Needs both a waiting caller and a save; the path kept by LayoutPrefs goes back as a file
        // uri.
        if (launchedForResult && event.saved) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(LayoutPrefs.getLastSavedPhotoPath()))));
            finish();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Serves only the library query: the import loaders use PhotoLoaderCallbacks, so id and
        // args are not read.
        return MediaStoreQuery.createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final List<com.dalnera.layout.gallery.GalleryItem> items = MediaStoreQuery.readItems(cursor);
        // Set before the rebuild is queued; from here on onActivityResult imports at once instead
        // of leaving it pending.
        galleryLoaded = true;
        // runOnUiThread runs the rebuild at once when already on the UI thread, and queues it
        // otherwise.
        runOnUiThread(new RebuildGalleryTask(this, items));
        a.Task.<Void>forNullResult().continueOnUiThread(new StartupContinuation(this));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Forgets the items imported from uris, which a rebuild replaces with the library's own.
     */
    public void resetGallery() {
        galleryManager.itemsByUri.clear();
    }

    /**
     * Runs the import that waited for the photo library, once.
     */
    public void runPendingAction() {
        final Runnable action = pendingAction;
        // Cleared before running, so an action that calls this again, or sets a new pendingAction,
        // never repeats the same import.
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * Loads each uri as a gallery item, off the UI thread, and selects it; a uri that cannot be
     * read is skipped.
     */
    public void importFiles(List uris) {
        for (Object uri : uris) {
            // Each uri gets a fresh id, used both in the file name and, plus one, as its loader
            // id: id 3 gives "import_<ms>_3.jpg" on loader 4, so two imports in one millisecond
            // still differ.
            final int id = MediaStoreQuery.nextId();
            final String fileName = "import_" + System.currentTimeMillis() + "_" + id + ".jpg";
            // forceLoad asks the new loader to load now.
            getLoaderManager().initLoader(id + 1, null,
                    new PhotoLoaderCallbacks(galleryManager, (Uri) uri, fileName, new a.TaskCompletionSource())).forceLoad();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer with data from the "more" picker is handled here.
        if (requestCode != PICK_MORE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        // A picker allowing several picks returns them in ClipData; a single pick may come only
        // through getData, and ClipData wins when both are set.
        final ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Two pick results before the library loads keep only the latter.
        pendingAction = new ImportFilesRunnable(this, uris);
        // Before the first load the import waits, as a send intent's does.
        if (galleryLoaded) {
            runPendingAction();
        }
    }
}
