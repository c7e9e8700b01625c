/*
 * Maps a two-finger pinch on the preview to the camera zoom level. onScaleBegin records the
 * starting zoom, the maximum zoom and the starting finger span, and stops the parent from
 * intercepting the gesture. onScale turns the change in span since then into a zoom step and
 * clamps it to 0..maxZoom. It applies the result with smooth zoom when the camera supports it, or
 * otherwise sets it in the parameters. onScale relies on the values stored by onScaleBegin, so the
 * begin call must come first. Both methods throw CameraServiceException when the camera is closed
 * at the point they need its parameters.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * The scale listener that applies the zooming on the view.
 *
 * <p>{@link #onScaleBegin(ScaleGestureDetector)} and {@link #onScale(ScaleGestureDetector)} both
 * return true when they consume the event.
 *
 * <p>{@link #onScaleEnd(ScaleGestureDetector)} is a no-op.
 */
final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  final CameraPreviewView view;
  /**
   * The zoom level, maximum zoom and finger span are captured at gesture start, and onScale
   * measures against them.
   */
  private int startZoom;
  private int maxZoom;
  private float startSpan;

  private ZoomScaleListener(final CameraPreviewView view) {
    this.view = view;
  }

  ZoomScaleListener(final CameraPreviewView view, final byte ignored) {
    this(view);
  }

  @Override
  public boolean onScaleBegin(final ScaleGestureDetector scaleDetector) {
    // Zooming starts only when the service is not busy, pinch zoom is enabled on the view, and the
    // camera supports zoom. Otherwise the gesture is not consumed.
    boolean handled = false;
    if (!CameraService.getInstance().busy
        && view
            .pinchZoomEnabled
        && CameraService.getInstance().isZoomSupported()) {
      final ViewParent parent = view.getParent();
      if (parent != null) {
        // Keeps a scrolling parent from taking over the touch stream in the middle of a pinch.
        parent.requestDisallowInterceptTouchEvent(true);
      }
      final CameraService cameraService = CameraService.getInstance();
      if (cameraService.isCameraOpen()) {
        startZoom = CameraParameters.get(
            cameraService.camera,
            CameraService.getCameraId(cameraService.cameraFacing)).getZoom();
        final CameraService sameCameraService = CameraService.getInstance();
        if (sameCameraService.isCameraOpen()) {
          maxZoom = CameraParameters.get(
              sameCameraService.camera,
              CameraService.getCameraId(sameCameraService.cameraFacing)).getMaxZoom();
          startSpan = scaleDetector.getCurrentSpan();

          if (view.zoomListener != null) {
            final ZoomListener zoomListener = view.zoomListener;
          }
          handled = true;
        } else {
          throw new CameraServiceException(
              sameCameraService,
              "Failed to get the maximum zoom level");
        }
      } else {
        throw new CameraServiceException(cameraService, "Failed to get current zoom level");
      }
    }
    return handled;
  }

  @Override
  public boolean onScale(final ScaleGestureDetector scaleDetector) {
    boolean handled = false;
    if (view.pinchZoomEnabled && CameraService.getInstance().isZoomSupported()) {
      // A span change equal to the view width moves the full zoom range. For example, with width
      // 1000, maxZoom 60 and start zoom 10, a span grown by 250 gives (int)(0.25*60)+10 = 25.
      final int zoom =
          (int)
                  (
                      ((scaleDetector.getCurrentSpan() - startSpan) / view.getWidth())
                          * maxZoom)
              + startZoom;
      // Keeps the level within 0..maxZoom; e.g. a pinch-in that computes -5 becomes 0.
      final int clamped = Math.min(maxZoom, Math.max(0, zoom));
      final CameraService cameraService = CameraService.getInstance();
      if (cameraService.isCameraOpen()) {
        final ZoomController zoomController = cameraService.zoomController;

        if (zoomController.cameraService.isCameraOpen()) {
          final CameraParameters parameters =
              CameraParameters.get(
                  zoomController.cameraService.camera,
                  CameraService.getCameraId(zoomController.cameraService.cameraFacing));
          if (parameters.isSmoothZoomSupported()) {
            zoomController.cameraService.camera.startSmoothZoom(clamped);
          } else {
            parameters.setZoom(clamped);

            if (zoomController.cameraService.zoomChangeListener != null) {
              final ZoomChangeListener zoomChangeListener = zoomController.cameraService.zoomChangeListener;
              final int currentZoom = zoomController.zoomRatios.get(clamped);
              final int maxZoom = zoomController.zoomRatios.get(zoomController.zoomRatios.size() - 1);
              final Camera camera = zoomController.cameraService.camera;
            }
          }
          handled = true;
        } else {
          throw new CameraServiceException(
              zoomController.cameraService,
              "Zoom controller failed to set the zoom level.");
        }
      } else {
        throw new CameraServiceException(cameraService, "Failed to set zoom level");
      }
    }
    return handled;
  }

  @Override
  public void onScaleEnd(final ScaleGestureDetector scaleDetector) {
    if (view.zoomListener != null) {
      final ZoomListener zoomListener = view.zoomListener;
    }
  }
}
