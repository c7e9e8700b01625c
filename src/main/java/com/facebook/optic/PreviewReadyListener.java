package com.facebook.optic;

/** A listener interface for the preview becoming ready. */
public interface PreviewReadyListener {

  /** Called when the preview is ready. */
  void onReady();
}
