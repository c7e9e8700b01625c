package com.facebook.optic;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import java.util.concurrent.FutureTask;

/**
 * Shows the camera preview. When its surface is ready it opens the camera and starts the preview;
 * taps focus the camera and, if enablePinchZoom is set, pinches zoom it.
 */
public class CameraPreviewView extends TextureView implements TextureView.SurfaceTextureListener {

  static final String TAG = "CameraPreviewView";

  /** The view on screen, which {@link #startCameraPreview} starts the preview on. */
  private static CameraPreviewView attachedView;

  final int cameraFacing;
  final boolean pinchZoomEnabled;
  /** The view's size, that the preview is fitted to when it starts. */
  int viewWidth;
  int viewHeight;
  /** The display rotation (Surface.ROTATION_*) the preview is turned for. */
  int displayRotation;
  /** Maps view points to focus coordinates, -1000 to 1000 across the camera's picture. */
  Matrix transformMatrix;
  PreviewStartedListener previewStartedListener;
  ZoomListener zoomListener;
  private PreviewReadyListener surfaceTextureUpdatedListener;

  private final GestureDetector tapDetector;
  private final ScaleGestureDetector scaleDetector;
  private final OrientationListener orientationListener;

  public CameraPreviewView(final Context context) {
    this(context, null);
  }

  public CameraPreviewView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CameraPreviewView);
    cameraFacing = a.getInt(
        Styleable.CameraPreviewView_initialCameraFacing, Camera.CameraInfo.CAMERA_FACING_BACK);
    pinchZoomEnabled = a.getBoolean(Styleable.CameraPreviewView_enablePinchZoom, true);
    a.recycle();
    setSurfaceTextureListener(this);
    tapDetector = new GestureDetector(context, new TapToFocusListener(this, (byte) 0));
    scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, (byte) 0));
    orientationListener = new OrientationListener(this, context);
  }

  /**
   * Opens the camera, if it isn't open, and starts the preview on the view on screen; the
   * callback gets the preview size.
   */
  public static void startCameraPreview(final ResultCallback callback) {
    // Precondition: a CameraPreviewView is attached, or attachedView is null.
    attachedView.startPreview(callback);
  }

  /** Called once, when the preview next starts; null removes it. */
  public void setCameraInitialisedCallback(final PreviewStartedListener listener) {
    previewStartedListener = listener;
  }

  /** Called once, when the next frame of the preview is shown; null removes it. */
  public void setOnSurfaceTextureUpdatedListener(final PreviewReadyListener listener) {
    surfaceTextureUpdatedListener = listener;
  }

  private void startPreview(final ResultCallback callback) {
    // The view's context must be an Activity.
    displayRotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
    // PreviewStartCallback always runs before the caller's callback, which may be null, as from
    // onSurfaceTextureAvailable.
    final PreviewStartCallback started = new PreviewStartCallback(this);
    CameraService.getInstance().startPreview(getSurfaceTexture(), cameraFacing, displayRotation,
        new ResultCallback<Camera.Size>() {
          @Override
          public void onSuccess(final Camera.Size previewSize) {
            started.onSuccess(previewSize);
            if (callback != null) {
              callback.onSuccess(previewSize);
            }
          }

          @Override
          public void onError(final Exception e) {
            started.onError(e);
            if (callback != null) {
              callback.onError(e);
            }
          }
        });
  }

  static boolean isTapToFocusSupported() {
    // Focus areas came with Ice Cream Sandwich.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  /**
   * Scales the preview to fill the view without stretching, and sets {@link #transformMatrix} for
   * the camera's display orientation and facing.
   */
  static void configureTransform(
      final CameraPreviewView view,
      final int viewWidth,
      final int viewHeight,
      final int previewWidth,
      final int previewHeight) {
    final CameraService cameraService = CameraService.getInstance();
    // At 90 or 270 degrees the preview's width and height swap on screen.
    final boolean turned = cameraService.displayOrientation % 180 != 0;
    final float shownWidth = turned ? previewHeight : previewWidth;
    final float shownHeight = turned ? previewWidth : previewHeight;
    // The larger ratio covers the view and crops the overflow. A 720x1280 preview shown in a
    // 1080x1800 view gives max(1.5, 1.40625) = 1.5.
    final float scale = Math.max(viewWidth / shownWidth, viewHeight / shownHeight);
    // The texture is already stretched to the view, so these are shown size over view size; above,
    // scaleX = 720 * 1.5 / 1080 = 1 and scaleY = 1280 * 1.5 / 1800 ≈ 1.067, cropping the height
    // equally top and bottom.
    final float scaleX = shownWidth * scale / viewWidth;
    final float scaleY = shownHeight * scale / viewHeight;
    final Matrix transform = new Matrix();
    transform.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
    view.setTransform(transform);

    // Focus coordinates to view points: mirrored for the front camera, turned like the preview,
    // then spread over the scaled preview.
    final Matrix focusToView = new Matrix();
    focusToView.setScale(
        cameraService.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
    focusToView.postRotate(cameraService.displayOrientation);
    // 2000 focus units span the scaled preview; at width 1080 and scaleX 1 that is 0.54 px a unit.
    focusToView.postScale(viewWidth * scaleX / 2000f, viewHeight * scaleY / 2000f);
    focusToView.postTranslate(viewWidth / 2f, viewHeight / 2f);
    final Matrix viewToFocus = new Matrix();
    // Stored inverted because taps go from view points to focus coordinates.
    focusToView.invert(viewToFocus);
    view.transformMatrix = viewToFocus;
  }

  /** Maps focus coordinates to view points, in place. */
  static void mapPoints(final CameraPreviewView view, final float[] points) {
    // Inverted again on each call, so only the view-to-focus matrix is kept.
    final Matrix focusToView = new Matrix();
    view.transformMatrix.invert(focusToView);
    focusToView.mapPoints(points);
  }

  /** Turns the preview for the display rotation. */
  static void setDisplayOrientation(final CameraPreviewView view, final int displayRotation) {
    CameraService.getInstance().setDisplayOrientation(
        displayRotation, new DisplayOrientationCallback(view, displayRotation));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attachedView = this;
    // The orientation listener runs only while the view is attached.
    orientationListener.enable();
  }

  @Override
  protected void onDetachedFromWindow() {
    orientationListener.disable();
    // Detaching an older view after a newer one attached keeps the newer one.
    if (attachedView == this) {
      attachedView = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // Both detectors see every event; returning true keeps the gesture's later events coming.
    scaleDetector.onTouchEvent(event);
    tapDetector.onTouchEvent(event);
    return true;
  }

  @Override
  public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
    startPreview(null);
  }

  @Override
  public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
  }

  @Override
  public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
    // Release is queued on the camera's worker, after any open or picture task already there.
    // Returning true lets the TextureView release the surface itself.
    CameraService.executor.execute(new FutureTask<>(new ReleaseCameraCallable(CameraService.getInstance())));
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    // Cleared before the call, so the listener runs once and onReady may set a new one.
    final PreviewReadyListener listener = surfaceTextureUpdatedListener;
    if (listener != null) {
      surfaceTextureUpdatedListener = null;
      listener.onReady();
    }
  }
}
