package com.facebook.optic;

import java.util.List;

/**
 * Zooms the camera of {@link #cameraService}; {@link #zoomRatios} holds the camera's zoom ratio of
 * each zoom level, in hundredths.
 */
final class ZoomController {

  final CameraService cameraService;
  final List<Integer> zoomRatios;

  ZoomController(final CameraService cameraService) {
    this.cameraService = cameraService;
    // Read once, from the open camera's parameters; e.g. 150 stands for 1.5x.
    this.zoomRatios = cameraService.parameters().getZoomRatios();
  }
}
