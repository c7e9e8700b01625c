/*
 * Robolectric tests that start the whole app through a test driver, select three photos and open
 * the second layout, then check the editor by touches, rendered pixel colours and its own fields.
 * Most tests call openSecondLayout, which fills app and editor, and then reach cells by index
 * through cell. The helper value reads one entry of a cell's render transform. A modified layout
 * can be kept as the pending layout in LayoutTemplates' static state, so clearPending runs after
 * each test and no test sees a layout left by another.
 */
package com.dalnera.layout.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnera.layout.AlbumSelectedEvent;
import com.dalnera.layout.AppDriver;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.chooser.LayoutChooser;
import com.dalnera.layout.chrome.ToolButton;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.PhotoView;
import com.facebook.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor, driven from the app's start: three photos, the second layout (three rows). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * Each test sets this, either directly or through openSecondLayout, before any other helper
     * uses it.
     */
    private AppDriver app;
    private LayoutView editor;

    /**
     * The pending layout is static, so it would otherwise leak into the next test's chooser and
     * template lists.
     */
    @After
    public void clearPending() {
        LayoutTemplates.clearPendingLayout();
    }

    /**
     * Taps the chooser's child 1 (the second preview) and then gives the app time to settle, so
     * the editor has finished opening before it is fetched and used.
     */
    private void openSecondLayout() throws Exception {
        app = AppDriver.start();
        app.selectPhotos(3);
        LayoutChooser chooser = app.view(R.id.layout_pager);
        app.tap(chooser.getChildAt(1));
        app.settle(1000);
        editor = app.view(R.id.editor_layout_view);
    }

    /**
     * Cells are indexed in the editor's own order, and openSecondLayout must have run first so
     * that editor is set.
     */
    private LayoutItemView cell(int i) {
        return editor.imageViews.get(i);
    }

    /**
     * Matrix.getValues fills nine entries in row-major order, and a Matrix index constant such as
     * MTRANS_Y or MSCALE_X picks one of them.
     */
    private static float value(LayoutItemView cell, int index) {
        float[] values = new float[9];
        cell.getRenderState().transform.getValues(values);
        return values[index];
    }

    @Test
    public void opensTheTappedLayoutFlyingFromItsPreviewWithTheFirstCellSelected() throws Exception {
        app = AppDriver.start();
        app.selectPhotos(3);
        LayoutChooser chooser = app.view(R.id.layout_pager);
        editor = app.view(R.id.editor_layout_view);
        // Down and up are sent as separate touches with a short wait between them, so the opening
        // can be watched from its first frame.
        float[] preview = AppDriver.at(chooser.getChildAt(1), 0.5f, 0.5f);
        app.touch(MotionEvent.ACTION_DOWN, preview);
        app.settle(50);
        app.touch(MotionEvent.ACTION_UP, preview);
        // Starts at 1, the full size, so any frame drawn smaller lowers it. Forty 50-step settles
        // then sample the scale during the fly-in and at its end.
        float smallest = 1;
        for (int i = 0; i < 40; i++) {
            app.settle(50);
            smallest = Math.min(smallest, editor.getScaleX());
        }
        assertEquals(LayoutMode.EDIT_MODE, app.mode());
        assertTrue("grew from the preview's size: " + smallest, smallest < 0.5f);
        assertEquals(1f, editor.getScaleX(), 0.01f);
        // The editor must show the very config object of the tapped preview, not an equal copy.
        assertSame(((LayoutView) chooser.getChildAt(1)).getLayout().config, editor.getLayout().config);
        assertSame(cell(0), editor.selectedImage);

        app.tap(cell(2));
        assertSame(cell(2), editor.selectedImage);
    }

    @Test
    public void movesAndZoomsPhotosAndResizesCellsWithinTheirLimits() throws Exception {
        openSecondLayout();
        // Dragging from 0.6 to 0.2 of the cell's height must leave the photo's y translation above
        // 0.55.
        app.drag(AppDriver.at(cell(0), 0.5f, 0.6f), AppDriver.at(cell(0), 0.5f, 0.2f), 0, null);
        assertTrue(value(cell(0), Matrix.MTRANS_Y) > 0.55f);
        // However far it is dragged, the photo still covers its cell.
        app.drag(AppDriver.at(cell(0), 0.5f, 0.7f), AppDriver.at(cell(0), 0.5f, -2f), 0, null);
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.9f, 0.97f), Color.RED));
        app.pinch(cell(1), 360, 700);
        assertTrue(value(cell(1), Matrix.MSCALE_X) > 1.2f);

        // The border under the first row, dragged far down, stops at the second row's least size.
        app.drag(AppDriver.at(cell(0), 0.3f, 1f), new float[] {216, 1250}, 0, null);
        assertTrue(cell(0).bounds.bottom > 0.5f);
        // The border is shared, so the first row's bottom and the second row's top must be exactly
        // equal.
        assertEquals(cell(0).bounds.bottom, cell(1).bounds.top, 0);
        // Bounds are fractions of the editor. A height of at least 0.0625 (one sixteenth) times
        // the editor's pixel height must match the cell's laid-out height to within one pixel.
        assertTrue(cell(1).bounds.height() >= 0.0625f);
        assertEquals(cell(1).bounds.height() * editor.getHeight(), cell(1).getHeight(), 1);
    }

    @Test
    public void swapsTwoPhotosByLongPressAndDrag() throws Exception {
        openSecondLayout();
        GalleryItem first = cell(0).bitmapSource;
        GalleryItem second = cell(1).bitmapSource;
        final TextView title = app.view(R.id.title_text);
        // A one-element array, so the lambda can write into it while the variable itself stays
        // effectively final.
        final CharSequence[] dragging = new CharSequence[1];
        // Unlike the other drags, this one passes 700 and a callback. The callback records the
        // title while the drag is under way, because after release the title is back to the edit
        // title, as the last assertion checks.
        app.drag(AppDriver.at(cell(0), 0.5f, 0.5f), AppDriver.at(cell(1), 0.5f, 0.5f), 700,
                () -> dragging[0] = title.getText());
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_swap), dragging[0]);
        assertSame(second, cell(0).bitmapSource);
        assertSame(first, cell(1).bitmapSource);
        // Green is the second photo's colour, now drawn in the first cell.
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.8f, 0.8f), Color.GREEN));
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_edit), title.getText());
    }

    @Test
    public void mirrorsAndFlipsTheSelectedPhotoAndTogglesBorders() throws Exception {
        openSecondLayout();
        View mirror = app.view(R.id.mirror_button);
        View flip = app.view(R.id.flip_button);
        assertTrue(mirror.isEnabled() && !mirror.isActivated());
        // The white block sits in each photo's top-left quarter.
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.1f, 0.1f), Color.WHITE));
        app.tap(mirror);
        assertTrue(cell(0).flipHorizontal && mirror.isActivated());
        // After mirroring, the white corner has moved from the top-left to the top-right.
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.1f, 0.1f), Color.RED));
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.9f, 0.1f), Color.WHITE));
        app.tap(flip);
        assertTrue(cell(0).flipVertical && flip.isActivated());
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.9f, 0.9f), Color.WHITE));
        // An album event without an album clears both highlights.
        LayoutServices.get(app.activity).getEventBus().post(new AlbumSelectedEvent(null));
        assertFalse(mirror.isActivated() || flip.isActivated());

        // Border is the fourth tool, brought in by dragging the tools along.
        app.drag(new float[] {650, 1000}, new float[] {250, 1000}, 0, null);
        View border = app.view(R.id.border_button);
        // Before borders are shown, the first cell's bottom edge is not white, so the later white
        // pixel there comes from the border.
        assertFalse(AppDriver.near(app.colourAt(cell(0), 0.5f, 1f), Color.WHITE));
        app.tap(border);
        assertTrue(border.isActivated() && editor.showGrid);
        assertTrue(AppDriver.near(app.colourAt(cell(0), 0.5f, 1f), Color.WHITE));
        // Showing the borders drops the selection, and with it the photo tools.
        assertFalse(mirror.isEnabled() || flip.isEnabled());

        // A tool made in code has no label yet and still draws.
        ToolButton plain = new ToolButton(app.activity);
        plain.layout(0, 0, 100, 160);
        // No assertion follows, so this part passes as long as drawing does not throw.
        plain.draw(new Canvas(Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void replacesTheSelectedPhotoFromTheReplaceGallery() throws Exception {
        openSecondLayout();
        // Selects the third cell, so the replacement must land in cell 2 and not in the default
        // first cell.
        app.tap(cell(2));
        app.tap(app.view(R.id.replace_button));
        assertEquals(LayoutMode.REPLACE_MODE, app.mode());
        List<PhotoView> tiles = new ArrayList<PhotoView>();
        // Gathers the PhotoView tiles found in the replace gallery into the list.
        AppDriver.collect(app.view(R.id.replace_gallery_view), PhotoView.class, tiles);
        // Tile 3 is expected to be the photo whose path ends in p3.jpg, drawn yellow.
        app.tap(tiles.get(3));
        assertTrue(cell(2).bitmapSource.path.endsWith("p3.jpg"));
        assertTrue(AppDriver.near(app.colourAt(cell(2), 0.8f, 0.8f), Color.YELLOW));
        app.activity.onBackPressed();
        app.settle(1000);
        assertEquals(LayoutMode.EDIT_MODE, app.mode());
    }

    @Test
    public void backKeepsOnlyAModifiedLayoutAsThePendingOne() throws Exception {
        openSecondLayout();
        // Leaving an unmodified layout keeps no pending layout.
        app.activity.onBackPressed();
        app.settle(1000);
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, app.mode());
        assertFalse(LayoutTemplates.hasPendingLayout());

        LayoutChooser chooser = app.view(R.id.layout_pager);
        app.tap(chooser.getChildAt(1));
        app.settle(1000);
        // Mirroring is enough to count as a modification.
        app.tap(app.view(R.id.mirror_button));
        app.activity.onBackPressed();
        // A longer settle than on entry, so the chooser has rebuilt its previews with the pending
        // layout included.
        app.settle(1500);
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, app.mode());
        // The modified layout comes back just before its template, mirrored as it was left.
        LayoutView modified = (LayoutView) chooser.getChildAt(1);
        assertTrue(modified.getLayout().fromCopy);
        // The copy at index 1 shares its config with the template now pushed to index 2.
        assertSame(modified.getLayout().config, ((LayoutView) chooser.getChildAt(2)).getLayout().config);
        assertTrue(modified.imageViews.get(0).flipHorizontal);
        assertNotSame(View.GONE, modified.getVisibility());
    }
}
