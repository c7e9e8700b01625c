/*
 * Drives the editor through AppDriver. edit starts the app with a given intent, picks two photos,
 * taps the second layout in the chooser and waits for the editor. The tests cover saving to a JPEG
 * in Pictures/Layout, with its progress line, EXIF tags, scan broadcast and switch to share mode.
 * They also cover a save that cannot write, sharing and then finishing back to an empty chooser,
 * and handing the image back to a caller that asked for content.
 */
package com.dalnera.layout.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalnera.layout.AppDriver;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.chooser.LayoutChooser;
import com.facebook.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Saving two photos in the second layout (a wide row over a narrow one), sharing, returning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveAndShareTest {
    /**
     * Set by edit, which every test calls first.
     */
    private AppDriver app;

    private void edit(Intent intent) throws Exception {
        app = AppDriver.start(intent);
        app.selectPhotos(2);
        LayoutChooser chooser = app.view(R.id.layout_pager);
        // Child 1 is the second layout page, the one this class's layout checks assume.
        app.tap(chooser.getChildAt(1));
        app.settle(1000);
    }

    private String title() {
        return ((TextView) app.view(R.id.title_text)).getText().toString();
    }

    private static File layoutFolder() {
        // The saved collages are expected in a "Layout" folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Layout");
    }

    @Test
    public void savesTheCollageAsAJpegAndEntersShareMode() throws Exception {
        edit(new Intent(Intent.ACTION_MAIN));
        View bar = app.view(R.id.editor_action_bar);
        app.tap(app.view(R.id.editor_action_bar_save_btn));
        // The progress line runs along the bar's bottom edge.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        assertTrue(AppDriver.near(drawn.getPixel(2, bar.getHeight() - 2), app.activity.getColor(R.color.highlight_blue)));
        app.settle(1000);
        // One second later the editor is in share mode with the "saved" title. After two more
        // seconds the title changes to the share title.
        assertEquals(LayoutMode.SHARE_MODE, app.mode());
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_saved), title());

        File[] saved = layoutFolder().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is written, and its path is remembered as the last saved photo.
        assertEquals(saved[0].getPath(), LayoutPrefs.getLastSavedPhotoPath());
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        View offscreen = app.view(R.id.offscreen_saving_layoutview);
        // The output width matches the offscreen layout view's width, not the on-screen editor's.
        assertEquals(offscreen.getLayoutParams().width, jpeg.getWidth());
        // At four fifths across, half height falls in the red top row and nineteen twentieths down
        // falls in the green bottom row.
        assertTrue(AppDriver.near(jpeg.getPixel(jpeg.getWidth() * 4 / 5, jpeg.getHeight() / 2), Color.RED));
        assertTrue(AppDriver.near(jpeg.getPixel(jpeg.getWidth() * 4 / 5, jpeg.getHeight() * 19 / 20), Color.GREEN));
        ExifInterface exif = new ExifInterface(saved[0].getPath());
        assertEquals("Layout from Example Studio", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        assertEquals("Layout from Example Studio", exif.getAttribute(ExifInterface.TAG_MAKE));
        // The first broadcast sent asks the media scanner to index the saved file.
        Intent scan = shadowOf(app.activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        app.settle(2000);
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_share), title());
    }

    @Test
    public void aFailedWriteSaysSoAndLeavesTheEditorUsable() throws Exception {
        edit(new Intent(Intent.ACTION_MAIN));
        File folder = layoutFolder();
        // A plain file is created where the Layout folder should go. The parent is made first so
        // createNewFile can succeed, and the blocking file makes the save fail.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        app.tap(app.view(R.id.editor_action_bar_save_btn));
        app.settle(1000);
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_save_failed), title());
        // Back from the failed state returns to editing with the picks kept.
        app.activity.onBackPressed();
        app.settle(1000);
        assertEquals(LayoutMode.EDIT_MODE, app.mode());

        // With the blocking file gone, the same button saves normally and one file appears.
        assertTrue(folder.delete());
        app.tap(app.view(R.id.editor_action_bar_save_btn));
        app.settle(1000);
        assertEquals(LayoutMode.SHARE_MODE, app.mode());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void sharesTheSavedFileAndDoneReturnsToAnEmptyChooser() throws Exception {
        edit(new Intent(Intent.ACTION_MAIN));
        app.tap(app.view(R.id.editor_action_bar_save_btn));
        app.settle(2500);
        app.tap(app.view(R.id.share_button));
        Intent send = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The share intent carries the saved JPEG's file URI as its stream.
        assertEquals(Uri.fromFile(layoutFolder().listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // In share mode the save button acts as done: it returns to the chooser with no photos
        // picked.
        app.tap(app.view(R.id.editor_action_bar_save_btn));
        app.settle(1000);
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, app.mode());
        assertEquals(0, LayoutServices.get(app.activity).getSelectionManager().getSelectionCount());
    }

    @Test
    public void returnsTheSavedImageToTheCallerThatAskedForOne() throws Exception {
        // For a GET_CONTENT caller the button reads "next". Tapping it saves, finishes the
        // activity with RESULT_OK and returns the saved file's URI as the data.
        edit(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        TextView next = app.view(R.id.editor_action_bar_save_btn);
        assertEquals(app.activity.getString(R.string.editor_action_bar_title_next), next.getText().toString());
        app.tap(next);
        app.settle(1000);
        assertTrue(app.activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(app.activity).getResultCode());
        assertEquals(Uri.fromFile(layoutFolder().listFiles()[0]), shadowOf(app.activity).getResultIntent().getData());
    }
}
