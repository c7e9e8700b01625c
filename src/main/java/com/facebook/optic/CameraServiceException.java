package com.facebook.optic;

/**
 * The exception for a call the camera service can't carry out, such as one that needs the camera
 * open while it is closed.
 */
public final class CameraServiceException extends RuntimeException {

  /** The camera service that failed. */
  final CameraService cameraService;

  /**
   * Unchecked, so a camera callable can throw it from call(); TaskUtils hands it to the callback
   * as the error itself.
   */
  public CameraServiceException(final CameraService cameraService, final String detailMessage) {
    super(detailMessage);
    this.cameraService = cameraService;
  }
}
