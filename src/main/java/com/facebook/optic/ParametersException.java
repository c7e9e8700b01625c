package com.facebook.optic;

/**
 * The exception to represent the error originating from an invalid attempt to access or configure
 * the Camera parameters.
 */
public final class ParametersException extends RuntimeException {

  /**
   * The parameters being accessed or configured when the error occurred.
   */
  final CameraParameters parameters;

  public ParametersException(final CameraParameters parameters, final String detailMessage) {
    super(detailMessage);
    this.parameters = parameters;
  }
}
