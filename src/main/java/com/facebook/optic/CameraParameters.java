package com.facebook.optic;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

/**
 * The parameters of the open camera. {@link #get} hands out one instance per camera, so changes
 * made through it stay until {@link CameraService#applyParameters} writes them to the camera.
 */
final class CameraParameters {

  /**
   * Only the latest camera and id are kept; asking for another replaces it, and changes not yet
   * applied are lost.
   */
  private static CameraParameters current;

  final Camera camera;
  final int cameraId;
  final Camera.Parameters parameters;

  private CameraParameters(final Camera camera, final int cameraId) {
    this.camera = camera;
    this.cameraId = cameraId;
    // Read from the camera once; changes made on the camera by other means are not seen here.
    this.parameters = camera.getParameters();
  }

  static synchronized CameraParameters get(final Camera camera, final int cameraId) {
    // Compared by identity: a reopened camera is a new object and gets fresh parameters.
    if (current == null || current.camera != camera || current.cameraId != cameraId) {
      current = new CameraParameters(camera, cameraId);
    }
    return current;
  }

  Rect getPictureRect() {
    final Camera.Size size = parameters.getPictureSize();
    // Picture size in pixels, with its origin at 0,0.
    return new Rect(0, 0, size.width, size.height);
  }

  List<Camera.Area> getFocusAreas() {
    return parameters.getFocusAreas();
  }

  void setFocusAreas(final List<Camera.Area> focusAreas) {
    parameters.setFocusAreas(focusAreas);
  }

  String getFocusMode() {
    return parameters.getFocusMode();
  }

  void setFocusMode(final String focusMode) {
    parameters.setFocusMode(focusMode);
  }

  void setRotation(final int rotation) {
    parameters.setRotation(rotation);
  }

  boolean isZoomSupported() {
    return parameters.isZoomSupported();
  }

  boolean isSmoothZoomSupported() {
    return parameters.isSmoothZoomSupported();
  }

  int getZoom() {
    return parameters.getZoom();
  }

  int getMaxZoom() {
    return parameters.getMaxZoom();
  }

  List<Integer> getZoomRatios() {
    return parameters.getZoomRatios();
  }

  /** Zoom follows the fingers, so it is written to the camera at once. */
  void setZoom(final int zoom) {
    parameters.setZoom(zoom);
    camera.setParameters(parameters);
  }
}
