package com.facebook.optic;

/**
 * A listener interface that signifies zooming state changes of a {@link CameraPreviewView}.
 */
public interface ZoomListener {}
