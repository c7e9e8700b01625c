/*
 * Robolectric tests that drive CameraService and CameraPreviewView against a shadow back camera.
 * Each test either opens the camera through CameraPreviewView.startCameraPreview or leaves it
 * closed, then calls settle() before asserting. The callbacks write into the shared result array,
 * and the tests read their outcome from it. After each test, release blocks until a
 * ReleaseCameraCallable has run on CameraService.executor.
 */
package com.facebook.optic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import com.facebook.optic.util.TaskUtils;

import java.io.ByteArrayInputStream;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

    private final CameraService service = CameraService.getInstance();
    private CameraPreviewView view;
    /**
     * Slot 0 holds the success value or the Exception, and slot 1 holds the picture frame. Tests
     * cast these slots, so an unexpected type fails with ClassCastException instead of a failed
     * assert.
     */
    private final Object[] result = new Object[2];

    private final PairResultCallback delegate = new PairResultCallback() {
        @Override public void onSuccess(Object data, Object frame) {
            result[0] = data;
            result[1] = frame;
        }

        @Override public void onError(Exception e) {
            result[0] = e;
        }
    };

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing in the shadow, which gives the service a camera to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CameraPreviewView(activity);
        activity.setContentView(view);
        // Runs the main looper's queue so the view is attached and laid out before tests read its
        // width and height.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void release() throws Exception {
        CameraService.executor.submit(new FutureTask<>(new ReleaseCameraCallable(service))).get();
    }

    private void settle() throws Exception {
        // Blocks on an empty task submitted after the real work, then runs what the main looper
        // has queued, so callbacks posted to the main thread have reached result.
        CameraService.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the photo booth's shot does. */
    private void shoot() throws Exception {
        // The capture chain is TakePictureCallable, then PictureTakenCallback (given the shot's
        // start time), then PictureRectCallback, then delegate.
        FutureTask<byte[]> task = new FutureTask<>(new TakePictureCallable(service));
        TaskUtils.setCallback(task,
            new PictureTakenCallback(service, SystemClock.elapsedRealtime(), new PictureRectCallback(view, delegate)));
        CameraService.executor.submit(task);
        settle();
    }

    private void openCamera() throws Exception {
        CameraPreviewView.startCameraPreview(new ResultCallback() {
            @Override public void onSuccess(Object previewSize) {
                result[0] = previewSize;
            }

            @Override public void onError(Exception e) {
                result[0] = e;
            }
        });
        settle();
    }

    @Test
    public void opensTheCameraAndStartsThePreview() throws Exception {
        openCamera();
        assertTrue(service.isCameraOpen());
        assertTrue(shadowOf(service.camera).isPreviewing());
        // Reads the preview size the open callback stored in slot 0.
        assertEquals(640, ((Camera.Size) result[0]).width);
    }

    @Test
    public void tapFocusesTheCameraOnTheTappedArea() throws Exception {
        openCamera();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(shadowOf(service.camera).hasRequestedAutoFocus());
        Camera.Parameters parameters = service.camera.getParameters();
        assertEquals("auto", parameters.getFocusMode());
        // The view's centre maps to the origin of the camera's -1000..1000 focus coordinates, so
        // the area is a 60-unit square around it.
        assertEquals(new Rect(-30, -30, 30, 30), parameters.getFocusAreas().get(0).rect);
    }

    @Test
    public void takesAJpegOfThePictureSize() throws Exception {
        openCamera();
        assertTrue(service.canTakePicture());
        shoot();

        byte[] jpeg = (byte[]) result[0];
        assertEquals(1280, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
        // The frame's rect covers the whole 1280x960 picture.
        assertEquals(new Rect(0, 0, 1280, 960), ((PictureFrame) result[1]).pictureRect);
        // After a shot, the service is ready to take another and the preview is running again.
        assertTrue(service.canTakePicture());
        assertTrue(shadowOf(service.camera).isPreviewing());
    }

    @Test
    public void callsNeedingTheCameraFailWhenItIsClosed() throws Exception {
        shoot();
        assertTrue(result[0] instanceof CameraServiceException);

        // With no camera open, the orientation change leaves displayRotation at ROTATION_0.
        CameraPreviewView.setDisplayOrientation(view, Surface.ROTATION_90);
        settle();
        assertEquals(Surface.ROTATION_0, view.displayRotation);

        // A camera closed before the picture arrives reaches the delegate as an error.
        result[0] = null;
        new PictureRectCallback(view, delegate).onSuccess(new byte[0], 0);
        assertTrue(result[0] instanceof CameraServiceException);
    }
}
