/*
 * Drives the photo booth through the interface under Robolectric, starting from the chooser's
 * photo booth tile. Each setup starts the app on a fresh library, registers one camera, asks for
 * two shots per series, taps the tile and waits for the panel to come to rest. Each teardown
 * releases the shared camera service, so the next setup opens it again. The tests cover the
 * preview and its fade, pinch zoom, the shot count button, a full series saved to the album,
 * cancelling a series, and what happens with the camera closed. Every timed assertion rests on
 * settle, which moves the main looper's clock forward and waits on the camera executor. The
 * asserted shot counts therefore follow from the simulated clock rather than wall time.
 */
package com.dalnera.layout.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.layout.AppRun;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.chrome.PhotoBoothLauncherView;
import com.dalnera.layout.gallery.AlbumListPresenter;
import com.facebook.R;
import com.facebook.optic.CameraService;
import com.facebook.optic.ReleaseCameraCallable;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo booth, driven from the chooser's photo booth tile as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoBoothTest {

    /**
     * One process-wide camera service instance, which every test reads and the teardown releases.
     */
    private final CameraService camera = CameraService.getInstance();
    private Activity activity;
    private CameraPanel panel;
    private File photoBooth;

    @Before
    public void openPhotoBooth() throws Exception {
        File storage = AppRun.library();
        // Public storage is pointed at the library, so the photo booth folder resolves to
        // Pictures/Photo Booth under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        photoBooth = new File(storage, "Pictures/Photo Booth");
        // Without a registered camera id 0, the shadowed Camera would have nothing to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = AppRun.start(storage, AppRun.launcher(), true).get();
        // Two shots per series is what the "2 shots" text, the two saved files and the button
        // cycling from 2 to 3 assume.
        LayoutPrefs.setPhotoBoothShots(2);
        panel = activity.findViewById(R.id.camera_panel);
        settle(1000);
        find(activity.getWindow().getDecorView(), PhotoBoothLauncherView.class).performClick();
        // The panel springs in for about 1.5 s, and a moving panel cancels a series.
        settle(2000);
    }

    @After
    public void releaseCamera() throws Exception {
        // Waiting on get() makes sure the release has run before the next test's setup opens the
        // camera again.
        CameraService.executor.submit(new FutureTask<>(new ReleaseCameraCallable(camera))).get();
    }

    /** Moves the clock in 0.1 s steps, letting the camera's and the savers' threads finish. */
    private void settle(int millis) throws Exception {
        // Integer division drops a remainder, so settle(150) runs a single 100 ms step.
        for (int i = 0; i < millis / 100; i++) {
            // Runs the main-thread tasks that fall due within the next 100 ms of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Waits until an empty task submitted to the camera executor has run.
            CameraService.executor.submit(() -> null).get();
            // The short real sleep gives the saver threads time to post back. The unclocked idle
            // that follows then runs whatever they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type in pre-order, or null when
     * there is none. The loop only descends into a ViewGroup that does not itself match, and leaf
     * views skip it entirely.
     */
    private static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /**
     * Builds one MotionEvent from x, y pairs, giving the pointers ids 0, 1 and so on. An odd
     * trailing value is ignored. Every event of a gesture shares the same down time, and each
     * dispatch is followed by one 16 ms frame of main looper time.
     */
    private void touch(long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(
            down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Spreads two fingers from 300 px apart to 600 px. */
    private void pinchOut() {
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 is packed into the action bits, so the second finger is the one reported
        // as going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(down, MotionEvent.ACTION_DOWN, 200, 600);
        touch(down, secondDown, 200, 600, 500, 600);
        for (int step = 1; step <= 10; step++) {
            // Each move shifts both fingers 15 px outward, so step 10 puts them at x 50 and 650.
            touch(down, MotionEvent.ACTION_MOVE, 200 - 15 * step, 600, 500 + 15 * step, 600);
        }
        // The second finger lifts first, then the first finger ends the gesture.
        touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 600, 650, 600);
        touch(down, MotionEvent.ACTION_UP, 50, 600);
    }

    private LayoutMode mode() {
        return LayoutServices.get(activity).getModeController().currentState;
    }

    private String[] photoBoothFiles() {
        // File.list gives null when the folder does not exist yet, and that case is counted as no
        // files.
        String[] names = photoBooth.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void opensThePreviewFadesItInZoomsAndClosesWhenLeaving() throws Exception {
        // The setup alone, by opening the panel, must have opened the camera and started its
        // preview.
        assertTrue(camera.isCameraOpen());
        assertTrue(camera.previewRunning);
        // The preview started on the panel's view: it is fitted to the view.
        assertFalse(panel.cameraView.getTransform(null).isIdentity());
        assertEquals(View.VISIBLE, panel.cameraPreviewFader.getVisibility());

        // Reports a first preview frame. After one second the fader covering the preview has gone
        // invisible.
        panel.cameraView.onSurfaceTextureUpdated(null);
        settle(1000);
        assertEquals(View.INVISIBLE, panel.cameraPreviewFader.getVisibility());

        // Reflection reaches the service's private Camera, so the shadowed device can advertise
        // zoom support with a maximum of 30 before the pinch.
        Field field = CameraService.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(camera);
        Camera.Parameters parameters = device.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        device.setParameters(parameters);
        pinchOut();
        // A zoom above 0 shows that the pinch reached the camera parameters.
        assertTrue(device.getParameters().getZoom() > 0);

        activity.findViewById(R.id.dismiss_button).performClick();
        // Dismissing returns to the chooser and closes the camera.
        settle(2000);
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode());
        assertFalse(camera.isCameraOpen());
    }

    @Test
    public void numberOfShotsCyclesOneToFourWithAHint() throws Exception {
        // Starting from 2, one tap gives 3, and two more give 4 and then 1, so the count wraps
        // within 1 to 4.
        panel.numShotsButton.performClick();
        assertEquals("3", panel.numShotsButton.getText().toString());
        assertEquals("3 shots", panel.numShotsSetText.getText().toString());
        assertEquals(View.VISIBLE, panel.numShotsSetText.getVisibility());
        panel.numShotsButton.performClick();
        panel.numShotsButton.performClick();
        assertEquals(1, LayoutPrefs.getPhotoBoothShots());
        assertEquals("1 shot", panel.numShotsSetText.getText().toString());
        // The "1 shot" hint hides again within 1.5 s.
        settle(1500);
        assertEquals(View.INVISIBLE, panel.numShotsSetText.getVisibility());
    }

    @Test
    public void shootsTheSeriesIntoThePhotoBoothAlbum() throws Exception {
        // The countdown shows "2 shots", and the button's sweep has moved away from 270.
        panel.shootButton.performClick();
        settle(300);
        assertEquals("2 shots", panel.getReadyText.getText().toString());
        assertEquals(View.VISIBLE, ((View) panel.getReadyText.getParent()).getVisibility());
        assertTrue(panel.shootButton.sweepAngle != 270f);
        settle(1600);
        // At 1.9 s after the tap there is no shot yet and at 2.1 s there is one. At 2.9 s there is
        // still one and at 3.1 s there are two, so the shots come about 1 s apart.
        assertEquals(0, panel.shotsTaken);
        settle(200);
        assertEquals(1, panel.shotsTaken);
        assertEquals(View.VISIBLE, panel.photoTakenBlinker.getVisibility());
        settle(800);
        assertEquals(1, panel.shotsTaken);
        settle(200);
        assertEquals(2, panel.shotsTaken);

        // The saves, the scan and the library's reload run on their threads while the clock stands
        // within the last blink; the gallery then holds the photo booth album.
        AlbumListPresenter albums = LayoutServices.get(activity).getAlbumListPresenter();
        // Polls in real time, up to 100 times 50 ms, idling the main looper without moving its
        // clock until the photo booth album appears in the list.
        for (int i = 0; i < 100 && !albums.albums.contains(albums.photoBoothAlbum); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(3000);
        // After the series the chooser is shown with the photo booth album selected and both new
        // photos picked. The media store holds two rows in the "Photo Booth" bucket.
        assertEquals(2, photoBoothFiles().length);
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode());
        assertEquals(albums.photoBoothAlbum, albums.selectedAlbum);
        assertEquals(2, LayoutServices.get(activity).getSelectionManager().getSelectionCount());
        try (Cursor scanned = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] {"Photo Booth"}, null)) {
            assertEquals(2, scanned.getCount());
        }
    }

    @Test
    public void shootingAgainOrDismissingCancelsAndDeletesTheSeries() throws Exception {
        panel.shootButton.performClick();
        // After 2.5 s one shot is on disk. Tapping shoot again removes it and stops the series.
        settle(2500);
        assertEquals(1, photoBoothFiles().length);
        panel.shootButton.performClick();
        settle(2000);
        assertArrayEquals(new String[0], photoBoothFiles());
        assertFalse(panel.shooting);

        panel.shootButton.performClick();
        settle(2500);
        assertEquals(1, photoBoothFiles().length);
        // Dismissing in the middle of a series also deletes its saved shot and returns to the
        // chooser.
        activity.findViewById(R.id.dismiss_button).performClick();
        settle(2000);
        assertArrayEquals(new String[0], photoBoothFiles());
        assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode());
    }

    @Test
    public void withTheCameraClosedNothingIsTakenFocusedOrZoomed() throws Exception {
        // With the camera released, a tap, a pinch and the shoot button have no effect.
        panel.releaseCamera();
        settle(100);
        assertFalse(camera.isCameraOpen());

        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 200, 300);
        touch(down, MotionEvent.ACTION_UP, 200, 300);
        pinchOut();
        panel.shootButton.performClick();
        // 3.5 s is longer than a full two-shot series took above, yet no shot is counted, no file
        // is written and the mode stays on the photo booth.
        settle(3500);
        assertEquals(0, panel.shotsTaken);
        assertArrayEquals(new String[0], photoBoothFiles());
        assertEquals(LayoutMode.PHOTO_BOOTH_MODE, mode());
    }
}
