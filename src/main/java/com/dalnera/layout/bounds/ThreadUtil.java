package com.dalnera.layout.bounds;

import android.os.Handler;
import android.os.Looper;

/**
 * Utilities for managing and asserting correct thread usage.
 */
public final class ThreadUtil {

  /**
   * Built once when the class loads; posts from any thread run later on the main looper.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** Runs the {@link Runnable} now when on the UI thread, else posts it to the main thread. */
  public static void runOnUiThread(Runnable runnable) {
    // On the UI thread the runnable finishes before this returns; elsewhere it runs later, in post
    // order.
    if (isOnUiThread()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  /** Throws if called by a thread that isn't the UI thread. */
  public static void assertOnUiThread() {
    if (!isOnUiThread()) {
      throw new IllegalStateException("Expected execution on the UI thread");
    }
  }

  /** Throws if called by the UI thread. */
  public static void assertNotOnUiThread() {
    if (isOnUiThread()) {
      throw new IllegalStateException("Expected execution on a background thread");
    }
  }

  private static boolean isOnUiThread() {
    // Compares thread identity, so the answer holds for any caller, even one without a looper.
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }
}
