package com.facebook.optic;

/**
 * A listener interface for zoom level changes of the camera.
 */
public interface ZoomChangeListener {}
