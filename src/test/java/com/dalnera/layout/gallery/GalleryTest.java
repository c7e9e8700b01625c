/*
 * Starts LayoutActivity through AppRun on generated photo libraries and checks the gallery as a
 * user sees it. The areas covered are the All tab's order and thumbnail orientation, choosing a
 * folder and keeping it, folder ordering, picking up to nine photos and clearing, recents and
 * their cap, the faces tab, tabs that follow swipes and taps, drag scrolling clamped at both ends,
 * and the grid's spans. restart destroys the running activity and starts a new one on the same
 * library. Anything checked after a restart must therefore come from preferences or disk.
 * freshPrefs has to run before values are written ahead of a start.
 */
package com.dalnera.layout.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnera.layout.AppRun;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.chrome.GalleryGrid;
import com.dalnera.layout.chrome.PhotoBoothLauncherView;
import com.facebook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    /**
     * Expected colour of a picked tile's outline and of the current tab's text. It is compared
     * exactly.
     */
    private static final int BLUE = 0xFF3B8FE0;

    private static ActivityController<LayoutActivity> start(File library) throws Exception {
        return AppRun.start(library, AppRun.launcher(), true);
    }

    private static ActivityController<LayoutActivity> restart(ActivityController<LayoutActivity> run, File library)
            throws Exception {
        // The lifecycle is run down in order, pause, stop and destroy, before the next start.
        run.pause().stop().destroy();
        return start(library);
    }

    /** Points LayoutPrefs at this test's preferences, as a start does. */
    private static void freshPrefs() throws Exception {
        Field prefs = LayoutPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** n photos, p0.jpg the oldest: the first `pets` in Pets, the rest in Trips. */
    private static File numbered(int n, int pets) throws Exception {
        // For example, numbered(3, 1) makes Pets/p0.jpg, Trips/p1.jpg and Trips/p2.jpg.
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            names[i] = (i < pets ? "Pets/p" : "Trips/p") + i + ".jpg";
        }
        return AppRun.library(names);
    }

    private static GalleryGrid grid(LayoutActivity activity, GalleryAdapter adapter) {
        // Pager children are matched by adapter rather than by index. The result is null if no
        // page uses that adapter.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.gallery_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((GalleryGrid) pager.getChildAt(i)).getAdapter() == adapter) {
                return (GalleryGrid) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** File names of the adapter's entries, "booth" for the photo booth tile. */
    private static String names(GalleryAdapter adapter) {
        // A null item stands for the photo booth tile. The result reads like "[booth, c.jpg,
        // b.jpg]".
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.items.size; i++) {
            Object item = adapter.items.get(i).item;
            names.add(item == null ? "booth" : new File(((GalleryItem) item).path).getName());
        }
        return names.toString();
    }

    private static View tab(LayoutActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.custom_tab_strip)).getChildAt(index);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int selectionCount(LayoutActivity activity) {
        return LayoutServices.get(activity).getSelectionManager().getSelectionCount();
    }

    @Test
    public void allTabShowsEveryPhotoNewestFirstAsUprightSquares() throws Exception {
        File library = AppRun.library("Trips/a.jpg", "Pets/b.jpg", "Trips/c.jpg");
        // The newest photo: a white square top left, stored turned, with EXIF saying turn right.
        File turned = new File(library, "Trips/c.jpg");
        // The modification time is saved before the file is rewritten and restored afterwards, so
        // c.jpg keeps its place in the order.
        long time = turned.lastModified();
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // A 400 by 300 black image with a white 200 by 150 block in its top-left corner.
        new Canvas(image).drawRect(0, 0, 200, 150, white);
        try (FileOutputStream out = new FileOutputStream(turned)) {
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
        // ROTATE_90 tells readers to turn the stored image a quarter clockwise to show it upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        turned.setLastModified(time);

        LayoutActivity activity = start(library).get();

        GalleryAdapter all = activity.galleryManager.chooserAdapter;
        // The booth tile comes first, then all three photos from both folders, newest first.
        assertEquals("[booth, c.jpg, b.jpg, a.jpg]", names(all));
        GalleryGrid grid = grid(activity, all);
        assertTrue(grid.getChildAt(0) instanceof PhotoBoothLauncherView);
        View tile = grid.getChildAt(1);
        int side = tile.getWidth();
        // Tiles are square, so side serves as both the width and the height for the samples.
        assertEquals(side, tile.getHeight());
        // The thumbnail is drawn turned upright: the white square now sits top right.
        Bitmap drawn = draw(tile);
        // Turned a quarter clockwise, the image is 300 wide by 400 tall with the white block at x
        // 150 to 300 and y 0 to 200. So the sample three quarters across falls in white and the
        // one a quarter across falls in black.
        assertTrue(Color.red(drawn.getPixel(side * 3 / 4, side / 4)) > 200);
        assertTrue(Color.red(drawn.getPixel(side / 4, side / 4)) < 60);
    }

    @Test
    public void chosenFolderIsShownTitledAndKeptForTheNextStart() throws Exception {
        File library = AppRun.library("Trips/a.jpg", "Pets/b.jpg", "Trips/c.jpg");
        ActivityController<LayoutActivity> run = start(library);
        LayoutActivity activity = run.get();

        // Tapping the tab shown opens the folder picker.
        tab(activity, 0).performClick();
        AppRun.settle(3000);
        RecyclerView folders = activity.folderPicker.recyclerView;
        View trips = null;
        // Looks through the picker rows for the one labelled "Trips", which reports its two
        // photos.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            if ("Trips".equals(((TextView) row.findViewById(R.id.label)).getText().toString())) {
                trips = row;
            }
        }
        assertEquals("2", ((TextView) trips.findViewById(R.id.count)).getText().toString());
        trips.performClick();
        AppRun.settle(500);

        // Only Trips photos remain, newest first after the booth tile, and the first tab takes the
        // folder's name.
        assertEquals("[booth, c.jpg, a.jpg]", names(activity.galleryManager.chooserAdapter));
        assertEquals("Trips", ((TextView) tab(activity, 0)).getText().toString());

        activity = restart(run, library).get();
        // After a restart the same folder and title come back.
        assertEquals("[booth, c.jpg, a.jpg]", names(activity.galleryManager.chooserAdapter));
        assertEquals("Trips", ((TextView) tab(activity, 0)).getText().toString());
    }

    @Test
    public void foldersAreOrderedAllPhotoBoothNamedThenMore() throws Exception {
        File library = AppRun.library("zoo/a.jpg", "Apples/b.jpg", "Instagram/c.jpg", "Layout/d.jpg",
                "DCIM/Camera/e.jpg", "2019 trip/f.jpg", "Photo Booth/g.jpg");
        LayoutActivity activity = start(library).get();

        List<String> names = new ArrayList<String>();
        for (Album album : activity.navigator.albums) {
            names.add(album.albumName);
        }
        // Camera and digit-named folders are not listed; photo booth shots stay out of All.
        assertEquals("[All, Photo Booth, Layout, Instagram, Apples, zoo, More]", names.toString());
        assertEquals(6, activity.navigator.allAlbum.items.size());
        // A folder without a name sorts before the named ones.
        activity.navigator.albums.add(new Album(7, null));
        activity.navigator.sortAlbums();
        // The unnamed album lands at index 4, after All, Photo Booth, Layout and Instagram and
        // ahead of Apples.
        assertEquals(null, activity.navigator.albums.get(4).albumName);
    }

    @Test
    public void tapsSelectUpToNineInOrderAndClearEmpties() throws Exception {
        LayoutActivity activity = start(numbered(10, 0)).get();
        GalleryGrid grid = grid(activity, activity.galleryManager.chooserAdapter);

        // Children 1 to 10 are the ten photos, since child 0 is the booth tile. The tenth tap
        // finds nine already picked and changes nothing.
        for (int i = 1; i <= 10; i++) {
            grid.getChildAt(i).performClick();
        }
        AppRun.settle(500);
        List<GalleryItem> selected = LayoutServices.get(activity).getSelectionManager().getSelections();
        assertEquals(9, selected.size());
        // Picks keep tap order: the first is adapter item 1 and the ninth is item 9.
        assertEquals(activity.galleryManager.chooserAdapter.items.get(1).item, selected.get(0));
        assertEquals(activity.galleryManager.chooserAdapter.items.get(9).item, selected.get(8));
        assertFalse(grid.getChildAt(10).isSelected());
        // A picked tile is outlined in blue.
        View first = grid.getChildAt(1);
        // x 1 at mid-height lies on the tile's left edge, where the outline is drawn.
        assertEquals(BLUE, draw(first).getPixel(1, first.getHeight() / 2));

        // Tapping a picked tile again unpicks it, leaving 8.
        first.performClick();
        AppRun.settle(500);
        assertFalse(first.isSelected());
        assertEquals(8, selectionCount(activity));

        // A picked tile that is off the window when the picks are cleared shows it once bound again.
        PhotoView away = (PhotoView) grid.getChildAt(3);
        // The detached tile is not reached when the picks are cleared. Binding it again to its
        // item must read the cleared state, not keep its own.
        grid.removeView(away);
        activity.findViewById(R.id.layout_chooser_clear_btn).performClick();
        AppRun.settle(500);
        assertEquals(0, selectionCount(activity));
        assertFalse(grid.getChildAt(2).isSelected());
        away.bind((GalleryItem) activity.galleryManager.chooserAdapter.items.get(3).item, GalleryMode.CHOOSER_GALLERY);
        assertFalse(away.isSelected());
    }

    @Test
    public void recentsListTheLatestPickFirstAgainOnTheNextStart() throws Exception {
        File library = AppRun.library("Trips/a.jpg", "Trips/b.jpg", "Trips/c.jpg");
        ActivityController<LayoutActivity> run = start(library);
        LayoutActivity activity = run.get();
        GalleryGrid grid = grid(activity, activity.galleryManager.chooserAdapter);
        // Children 1, 2 and 3 are c, b and a, newest first. The picks here run a, c, b, and
        // recents list them latest first: b, c, a.
        grid.getChildAt(3).performClick();
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        AppRun.settle(500);
        assertEquals("[b.jpg, c.jpg, a.jpg]", names(activity.galleryManager.selectedAdapter));

        activity = restart(run, library).get();
        assertEquals("[b.jpg, c.jpg, a.jpg]", names(activity.galleryManager.selectedAdapter));
    }

    @Test
    public void recentsKeepTheLast32() throws Exception {
        // Builds "id0,id1,...,id39", 40 ids in all.
        StringBuilder ids = new StringBuilder("id0");
        for (int i = 1; i < 40; i++) {
            ids.append(",id").append(i);
        }
        // Prefs are reset before the write, so the stored recents are the ones the start reads.
        freshPrefs();
        LayoutPrefs.setRecentSelections(ids.toString());
        LayoutActivity activity = start(AppRun.library()).get();

        List<String> recent = new ArrayList<String>(LayoutServices.get(activity).getSelectionManager().recentIds);
        assertEquals(32, recent.size());
        // Of 40 ids only the last 32 survive: id0 to id7 are dropped, and id8 to id39 remain in
        // order.
        assertEquals("id8", recent.get(0));
        assertEquals("id39", recent.get(31));
    }

    @Test
    public void facesTabShowsPhotosTheScanMarksAndSkipsKnownOnes() throws Exception {
        File library = AppRun.library("Trips/sea.jpg", "Family/ann.jpg", "Family/ben.jpg");
        AppRun.jpeg(new File(library, "Trips/sea.jpg"), 0xFF1E5AC8, 400, 300);
        AppRun.jpeg(new File(library, "Family/ann.jpg"), 0xFFE0AC8C, 400, 300);
        AppRun.jpeg(new File(library, "Family/ben.jpg"), 0xFFE0AC8C, 400, 300);
        // ben was scanned on an earlier start and found without a face.
        String ben = Uri.fromFile(new File(library, "Family/ben.jpg")).toString();
        // ben is recorded in advance as a photo without a face.
        freshPrefs();
        LayoutPrefs.setFaceDataVersion();
        LayoutPrefs.addPhotoWithoutFace(ben);

        LayoutActivity activity = start(library).get();

        // Only ann shows in the faces tab. Afterwards one photo is stored with a face, and two
        // without: ben, kept, and sea, which the scan added.
        assertEquals("[ann.jpg]", names(activity.galleryManager.facesAdapter));
        assertEquals(1, LayoutPrefs.getPhotosWithFaces().size());
        assertTrue(LayoutPrefs.getPhotosWithoutFaces().contains(ben));
        assertEquals(2, LayoutPrefs.getPhotosWithoutFaces().size());
    }

    @Test
    public void tabsFollowTheSwipeAndTheTap() throws Exception {
        LayoutActivity activity = start(AppRun.library("Trips/a.jpg")).get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery_pager);
        TextView faces = (TextView) tab(activity, 1);
        // The photo booth tile sits right below the chooser panel's space.
        int boothTop = grid(activity, activity.galleryManager.chooserAdapter).getChildAt(0).getTop();
        assertTrue(boothTop > 0);

        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 900, 0));
        // x runs 570, 540 and so on down to 0, twenty moves in all. It hits 300 exactly because
        // 570 − 300 = 270 is a multiple of 30.
        for (int x = 570; x >= 0; x -= 30) {
            AppRun.settle(20);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 900, 0));
            if (x == 300) {
                // Halfway, the strip is between the two tabs.
                assertNotEquals(BLUE, faces.getCurrentTextColor());
                assertNotEquals(Color.WHITE, faces.getCurrentTextColor());
            }
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 900, 0));
        AppRun.settle(1000);
        // Released at x 0, the pager settles on page 1. The faces tab text is BLUE while its page
        // is current and WHITE once page 2 is.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(BLUE, faces.getCurrentTextColor());

        tab(activity, 2).performClick();
        AppRun.settle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.WHITE, faces.getCurrentTextColor());

        // Back on All, its grid shows as on its first display.
        tab(activity, 0).performClick();
        AppRun.settle(1000);
        assertEquals(0, pager.getCurrentItem());
        // The All grid's booth tile sits at the same top as on its first display.
        assertEquals(boothTop, grid(activity, activity.galleryManager.chooserAdapter).getChildAt(0).getTop());
    }

    /** A finger pressed at x, y, moved up by dy in steps and lifted; dy 0 is a tap. */
    private static void drag(View window, float x, float y, float dy) {
        // The down time doubles as every event's time. The ten moves cover dy in tenths, and a
        // negative dy drags downward.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y - dy, 0));
        AppRun.settle(200);
    }

    @Test
    public void aFingerDragScrollsTheGridNoFurtherThanItsEndsAndTapsStillSelect() throws Exception {
        LayoutActivity activity = start(numbered(40, 0)).get();
        GalleryGrid grid = grid(activity, activity.galleryManager.chooserAdapter);
        View window = activity.getWindow().getDecorView();
        int boothTop = grid.getChildAt(0).getTop();

        for (int i = 0; i < 3; i++) {
            // Three drags of 1000 px upward from y 1100 reach the end of the list.
            drag(window, 360, 1100, 1000);
        }
        // The oldest photo's row ends at the tab bar, and dragging on moves nothing.
        View oldest = grid.getChildAt(grid.getChildCount() - 1);
        // Forty photos behind the booth tile at position 0 make 40 the last adapter position.
        assertEquals(40, RecyclerView.getChildViewHolderInt(oldest).mPosition);
        int bottom = oldest.getBottom();
        assertTrue(bottom <= grid.getHeight() - grid.getPaddingBottom());
        drag(window, 360, 1100, 1000);
        // A fourth drag leaves the oldest row where it was.
        assertEquals(bottom, oldest.getBottom());

        float[] centre = {oldest.getLeft() + oldest.getWidth() / 2f, oldest.getTop() + oldest.getHeight() / 2f};
        // The centre is in grid coordinates, so the grid's top is added to tap it in the window. A
        // zero drag is a tap and picks one photo.
        drag(window, centre[0], centre[1] + grid.getTop(), 0);
        assertEquals(1, selectionCount(activity));

        for (int i = 0; i < 4; i++) {
            // Four 1000 px drags downward bring the booth tile back to its first position.
            drag(window, 360, 700, -1000);
        }
        assertTrue(grid.getChildAt(0) instanceof PhotoBoothLauncherView);
        assertEquals(boothTop, grid.getChildAt(0).getTop());
    }

    @Test
    public void gridLaysOutSpansRebindsOnChangeAndScrolls() throws Exception {
        // Forty photos, the first 4 in Pets and the other 36 in Trips.
        LayoutActivity activity = start(numbered(40, 4)).get();
        GalleryGrid grid = grid(activity, activity.galleryManager.chooserAdapter);

        // The photo booth tile spans the row; photos go four to a row.
        View booth = grid.getChildAt(0);
        assertTrue(booth.getWidth() > grid.getWidth() / 2);
        int[] tops = new int[5];
        for (int i = 1; i <= 5; i++) {
            tops[i - 1] = grid.getChildAt(i).getTop();
            assertTrue(grid.getChildAt(i).getWidth() < grid.getWidth() / 4);
        }
        // Children 1 to 4 share a top and child 5 starts lower, so four photos fill a row.
        assertArrayEquals(new int[] {tops[0], tops[0], tops[0], tops[0], tops[4]}, tops);
        assertTrue(tops[4] > tops[0]);

        grid.scrollBy(0, 600);
        // After a 600 px scroll, the first child shown is no longer the booth tile.
        assertTrue(RecyclerView.getChildViewHolderInt(grid.getChildAt(0)).mPosition > 0);

        // Folders sort by name: All, Pets, Trips, More.
        activity.navigator.selectAlbum(activity.navigator.albums.get(1).albumId, true);
        AppRun.settle(500);
        assertEquals(5, grid.getChildCount());
        assertEquals(0, RecyclerView.getChildViewHolderInt(grid.getChildAt(0)).mPosition);
    }
}
