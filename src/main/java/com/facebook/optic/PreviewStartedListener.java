package com.facebook.optic;

/**
 * A listener interface that is called when the preview started.
 */
public interface PreviewStartedListener {

  /** Called when a preview has started successfully. */
  void onStarted();
}
