package com.facebook.optic.util;

import android.os.Handler;
import android.os.Looper;

import com.facebook.optic.ResultCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Callbacks of camera tasks: a task's callback gets its result, or the exception it threw, on the
 * main thread once the task has run.
 */
public final class TaskUtils {

  /**
   * Keyed by task identity. Concurrent, since tasks finish on worker threads while callbacks are
   * set from other threads.
   */
  private static final Map<Future<?>, ResultCallback> callbacks = new ConcurrentHashMap<>();
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private TaskUtils() {}

  /** Sets the callback of the task, replacing any earlier one; null leaves it without one. */
  public static void setCallback(final FutureTask<?> task, final ResultCallback callback) {
    if (callback == null) {
      // ConcurrentHashMap takes no null values, so null removes the entry instead.
      callbacks.remove(task);
    } else {
      callbacks.put(task, callback);
    }
  }

  /** Cancels the task; its callback is dropped. */
  public static void cancel(final FutureTask<?> task) {
    // Removed first, so a deliver that races with the cancel finds no callback.
    callbacks.remove(task);
    // False: a task already running is not interrupted.
    task.cancel(false);
  }

  /** Hands the result of a task that has run to its callback, on the main thread. */
  public static void deliver(final Runnable task) {
    // Removing means each task is delivered at most once, even if deliver is called twice.
    final ResultCallback callback = callbacks.remove(task);
    // A cancelled task's get would throw CancellationException, so it is skipped.
    if (callback == null || ((Future<?>) task).isCancelled()) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        final Object result;
        try {
          // Does not block: deliver is called for a task that has already run.
          result = ((Future<?>) task).get();
        } catch (ExecutionException e) {
          // Passes on the task's own exception, e.g. a CameraServiceException; a cause that is not
          // an Exception stays wrapped.
          callback.onError(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
          return;
        } catch (InterruptedException e) {
          callback.onError(e);
          return;
        }
        callback.onSuccess(result);
      }
    });
  }
}
