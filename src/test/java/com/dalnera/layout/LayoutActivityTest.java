/*
 * Runs LayoutActivity under Robolectric through AppRun and checks mode changes and selection:
 * entering and leaving the photo booth, images arriving in a send intent, and an image returned
 * from the pick-more request. The mode is read from the mode controller held by LayoutServices.
 */
package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.chrome.PhotoBoothLauncherView;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.layout.LayoutTemplates;
import com.facebook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutActivityTest {

    private static LayoutMode mode(Activity activity) {
        return LayoutServices.get(activity).getModeController().currentState;
    }

    @Test
    public void photoBoothTileOpensPhotoBoothAndBackReturns() throws Exception {
        // The library holds one photo and the intro is marked done, so the app starts in the
        // layout chooser.
        LayoutActivity activity = AppRun.start(AppRun.library("DCIM/a.jpg"), AppRun.launcher(), true).get();
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(activity));

        // The launcher view clicked here is newly built, not one from the window, and the test
        // expects its click alone to switch the mode.
        new PhotoBoothLauncherView(activity).performClick();
        assertEquals(LayoutMode.PHOTO_BOOTH_MODE, mode(activity));

        activity.onBackPressed();
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(activity));
    }

    @Test
    public void imagesSharedByAnotherAppAreSelected() throws Exception {
        File library = AppRun.library("Trips/a.jpg", "Trips/b.jpg", "Pets/c.jpg");
        ArrayList<Uri> shared = new ArrayList<Uri>();
        shared.add(Uri.fromFile(new File(library, "Trips/a.jpg")));
        // missing.jpg is never written, so this URI is the unreadable image among the three.
        shared.add(Uri.fromFile(new File(library, "missing.jpg")));
        shared.add(Uri.fromFile(new File(library, "Pets/c.jpg")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        // The app is started with nuxDone false, so reaching the chooser comes from the send
        // intent and not from a completed intro.
        LayoutActivity activity = AppRun.start(library, send, false).get();

        // The intro is skipped; the unreadable image too; the others are copied in and selected.
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(activity));
        List<GalleryItem> selected = LayoutServices.get(activity).getSelectionManager().getSelections();
        assertEquals(2, selected.size());
        for (GalleryItem item : selected) {
            // The item's path is the failure message, so a failing check shows where that item was
            // read from.
            assertTrue(item.path, item.path.contains("layout_imports"));
        }
        // The chooser offers the two-photo layouts.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.layout_pager);
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only VISIBLE children are counted; GONE and INVISIBLE pages are left out.
            shown += pager.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(LayoutTemplates.layoutsFor(2).size(), shown);
        // The photo booth's camera panel waits below the screen, as on a later start.
        View root = activity.findViewById(R.id.layout_root);
        // A delta of 0 requires the panel's translation to equal the root height exactly, which
        // puts the panel's top at the root's bottom edge.
        assertEquals(root.getHeight(), activity.findViewById(R.id.camera_panel).getTranslationY(), 0f);
    }

    @Test
    public void imagesPickedFromMoreAreSelected() throws Exception {
        File library = AppRun.library("Trips/a.jpg", "Trips/b.jpg");
        LayoutActivity activity = AppRun.start(library, AppRun.launcher(), true).get();

        Intent picked = new Intent().setData(Uri.fromFile(new File(library, "Trips/b.jpg")));
        // onActivityResult is called directly with a file URI, as a picker would return it, and
        // two seconds of clock follow so background work can finish.
        activity.onActivityResult(LayoutActivity.PICK_MORE_REQUEST, Activity.RESULT_OK, picked);
        AppRun.settle(2000);

        assertEquals(1, LayoutServices.get(activity).getSelectionManager().getSelectionCount());
    }
}
