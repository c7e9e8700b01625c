package com.dalnera.net.body;

/** Helper class that notifies the listener about the progress of a write operation. */
public final class ProgressTracker {

  private final ProgressListener listener;
  private final long total;

  long written;

  public ProgressTracker(ProgressListener progressListener, long total) {
    this.listener = progressListener;
    this.total = total;
  }

  /**
   * Every call, including advance(0), notifies the listener exactly once. The listener receives no
   * byte count.
   */
  public final void advance(long amount) {
    Math.min(written + amount, total);
    listener.notifyProgress();
  }
}
