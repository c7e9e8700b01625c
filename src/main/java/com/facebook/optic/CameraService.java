package com.facebook.optic;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.facebook.optic.util.TaskUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one camera of the app. Opening, releasing and taking pictures run one at a time on
 * {@link #executor}; a task's callback, set with {@link TaskUtils#setCallback}, gets its result
 * on the main thread.
 */
public final class CameraService {

  /**
   * Created eagerly; every caller shares this camera state.
   */
  private static final CameraService instance = new CameraService();

  /**
   * The camera's single worker thread. A submitted FutureTask runs as it is, so its callback is
   * found when it finishes.
   */
  public static final ExecutorService executor =
      new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
        @Override
        protected <T> RunnableFuture<T> newTaskFor(final Runnable runnable, final T value) {
          // submit would otherwise wrap the task in a new FutureTask, and afterExecute would get
          // the wrapper, which has no callback set.
          if (runnable instanceof RunnableFuture) {
            return (RunnableFuture<T>) runnable;
          }
          return super.newTaskFor(runnable, value);
        }

        @Override
        protected void afterExecute(final Runnable task, final Throwable error) {
          // Runs on the worker after every task. FutureTask catches its task's exception, so error
          // is null and the outcome is kept in the task.
          TaskUtils.deliver(task);
        }
      };

  /** The open camera, or null. */
  volatile Camera camera;
  /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
  int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
  /** The degrees the preview is turned by on the display. */
  int displayOrientation;
  /** The device's orientation in degrees, or ORIENTATION_UNKNOWN. */
  volatile int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
  /** True while a picture is being taken. */
  volatile boolean busy;

  boolean focusInProgress;
  String savedFocusMode;
  FutureTask<Void> pendingFocusTask;
  FocusCallback focusCallback;
  ZoomController zoomController;
  ZoomChangeListener zoomChangeListener;

  /** The latest release of the camera. */
  public FutureTask<Void> releaseTask;
  /** True while video is being recorded. */
  public volatile boolean recordingVideo;
  /** Whether the open camera takes pictures while recording video. */
  public volatile boolean videoSnapshotSupported;
  /** True while the preview runs; taking a picture stops it until the picture is in. */
  public volatile boolean previewRunning;

  private CameraService() {}

  public static CameraService getInstance() {
    return instance;
  }

  /** The id of the first camera facing the given way, or -1. */
  static int getCameraId(final int facing) {
    final Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        return id;
      }
    }
    // Also -1 when the device has no cameras.
    return -1;
  }

  public boolean isCameraOpen() {
    return camera != null;
  }

  /** Whether a picture can be taken now. */
  public boolean canTakePicture() {
    return !busy;
  }

  /** Autofocus works only while the preview runs. */
  boolean canFocus() {
    return isCameraOpen() && previewRunning;
  }

  boolean isZoomSupported() {
    return isCameraOpen() && parameters().isZoomSupported();
  }

  CameraParameters parameters() {
    // Keyed by the open camera and the facing's id, so the cached parameters are reused until the
    // camera changes.
    return CameraParameters.get(camera, getCameraId(cameraFacing));
  }

  /**
   * Writes the parameters to the camera. A camera refusing them throws a ParametersException if
   * throwOnError is set, and is only logged otherwise.
   */
  void applyParameters(final boolean throwOnError) {
    final CameraParameters parameters = parameters();
    try {
      camera.setParameters(parameters.parameters);
    } catch (RuntimeException e) {
      if (throwOnError) {
        throw new ParametersException(parameters, e.getMessage());
      }
      // Without throwOnError the refused parameters are only logged, and the caller goes on.
      android.util.Log.e(CameraPreviewView.TAG, "Failed to set camera parameters", e);
    }
  }

  /** The focus area in picture pixels; the whole picture when none is set. */
  Rect getFocusRect() {
    final CameraParameters parameters = parameters();
    final Rect picture = parameters.getPictureRect();
    final List<Camera.Area> areas = parameters.getFocusAreas();
    if (areas == null || areas.isEmpty()) {
      return picture;
    }
    // Focus areas run from -1000 to 1000 across the picture.
    final Rect area = areas.get(0).rect;
    // Example: area (-500, -500, 500, 500) on a 4000x3000 picture gives (1000, 750, 3000, 2250).
    return new Rect(
        (area.left + 1000) * picture.width() / 2000,
        (area.top + 1000) * picture.height() / 2000,
        (area.right + 1000) * picture.width() / 2000,
        (area.bottom + 1000) * picture.height() / 2000);
  }

  /** The degrees a picture taken now is turned by to stand upright. */
  int getPictureRotation() {
    final Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(getCameraId(cameraFacing), info);
    // Rounded to the nearest 90 degrees, with unknown taken as 0: 44 gives 0, 50 gives 90, 350
    // gives 360.
    final int device = deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN
        ? 0 : (deviceOrientation + 45) / 90 * 90;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // The front sensor is mirrored, so the device turn is subtracted: orientation 270 with
      // device 90 gives 180. For the back camera, 90 plus 90 gives 180.
      return (info.orientation - device + 360) % 360;
    }
    return (info.orientation + device) % 360;
  }

  /**
   * Opens the camera facing the given way, if none is open, and starts its preview on the texture;
   * the callback gets the preview size.
   */
  void startPreview(
      final SurfaceTexture texture,
      final int facing,
      final int displayRotation,
      final ResultCallback<Camera.Size> callback) {
    final FutureTask<Camera.Size> task = new FutureTask<>(new Callable<Camera.Size>() {
      @Override
      public Camera.Size call() throws Exception {
        // An open camera is kept, and then facing is ignored.
        if (camera == null) {
          // Set before open, since getCameraId and parameters() read it.
          cameraFacing = facing;
          camera = Camera.open(getCameraId(facing));
          zoomController = new ZoomController(CameraService.this);
          videoSnapshotSupported = parameters().parameters.isVideoSnapshotSupported();
        }
        // The texture and the orientation are set before startPreview, and previewRunning only
        // once the preview has started.
        camera.setPreviewTexture(texture);
        setDisplayRotation(displayRotation);
        camera.startPreview();
        previewRunning = true;
        return parameters().parameters.getPreviewSize();
      }
    });
    // The callback is set before execute, so it is in place when afterExecute delivers.
    TaskUtils.setCallback(task, callback);
    executor.execute(task);
  }

  /** Turns the preview for the display's rotation; the callback gets the preview size. */
  void setDisplayOrientation(final int displayRotation, final ResultCallback<Camera.Size> callback) {
    final FutureTask<Camera.Size> task = new FutureTask<>(new Callable<Camera.Size>() {
      @Override
      public Camera.Size call() {
        if (!isCameraOpen()) {
          // The exception ends the task; FutureTask keeps it for the callback.
          throw new CameraServiceException(CameraService.this, "Failed to set display orientation");
        }
        setDisplayRotation(displayRotation);
        return parameters().parameters.getPreviewSize();
      }
    });
    TaskUtils.setCallback(task, callback);
    executor.execute(task);
  }

  private void setDisplayRotation(final int displayRotation) {
    final Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(getCameraId(cameraFacing), info);
    int degrees = 0;
    switch (displayRotation) {
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
      // ROTATION_0 and any other value count as 0 degrees.
      default:
    }
    // The front camera's preview is mirrored, so it turns the other way.
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Example: front orientation 270 at display 0 gives 90; at display 90, (270 + 90) % 360 = 0
      // gives 0.
      displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
    } else {
      // Example: back orientation 90 at display 0 gives 90, and at display 90 gives 0.
      displayOrientation = (info.orientation - degrees + 360) % 360;
    }
    camera.setDisplayOrientation(displayOrientation);
  }
}
