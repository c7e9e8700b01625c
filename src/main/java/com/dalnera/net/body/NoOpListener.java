/*
 * Progress listener that ignores every notification; ProgressListener.NONE holds one instance.
 */
package com.dalnera.net.body;

final class NoOpListener implements ProgressListener {
  @Override
  public final void notifyProgress() {
    // Nothing needed.
  }
}
