/*
 * Callback told that a write made progress; NONE is a shared listener that does nothing.
 */
package com.dalnera.net.body;

public interface ProgressListener {
  ProgressListener NONE = new NoOpListener();

  void notifyProgress();
}
