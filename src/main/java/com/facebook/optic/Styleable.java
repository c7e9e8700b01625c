/*
 * Holds the CameraPreviewView styleable attribute id array and the index of each attribute within
 * it.
 */
package com.facebook.optic;

import com.facebook.R;

/**
 * Attribute indices and attribute ids of the {@link CameraPreviewView} styleable.
 */
public final class Styleable {

  /**
   * Each index must match the attribute's position in the array below; e.g. enablePinchZoom is
   * element 3.
   */
  public static final int CameraPreviewView_enablePinchZoom = 3;
  public static final int CameraPreviewView_initialCameraFacing = 0;
  public static final int CameraPreviewView_photoCaptureQuality = 2;
  public static final int CameraPreviewView_videoCaptureQuality = 1;
  public static final int[] CameraPreviewView = {
    R.attr.initialCameraFacing,
    R.attr.videoCaptureQuality,
    R.attr.photoCaptureQuality,
    R.attr.enablePinchZoom
  };
}
