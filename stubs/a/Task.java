package a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for a task library: the result of work that finishes later, with a result, an error or
 * cancelled. Continuations run once it has finished: on the thread that finishes it, or on the UI
 * thread.
 */
public final class Task<T> {
  /** Runs work on the thread that finishes the task (or at once if it already has). */
  private static final Executor IMMEDIATE = new Executor() {
    @Override
    public void execute(Runnable command) {
      command.run();
    }
  };

  /** Runs work on the UI thread, after what it is doing now. */
  private static final Executor UI_THREAD = new Executor() {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      handler.post(command);
    }
  };

  private boolean done;
  private boolean cancelled;
  private T result;
  private Exception error;
  private List<Runnable> waiting = new ArrayList<Runnable>();

  Task() {
  }

  public static <T> TaskCompletionSource<T> create() {
    return new TaskCompletionSource<T>();
  }

  /** A task already finished with no result. */
  public static <T> Task<T> forNullResult() {
    TaskCompletionSource<T> source = create();
    source.setResult(null);
    return source.task;
  }

  /**
   * A task that finishes with no result once every given task has finished: with the first error
   * if any failed, else cancelled if any was cancelled.
   */
  public static Task<Void> whenAll(Collection<? extends Task> tasks) {
    final TaskCompletionSource<Void> all = create();
    final List<Task> pending = new ArrayList<Task>(tasks);
    if (pending.isEmpty()) {
      all.setResult(null);
      return all.task;
    }
    final int[] left = {pending.size()};
    for (final Task task : pending) {
      task.whenDone(new Runnable() {
        @Override
        public void run() {
          synchronized (left) {
            if (--left[0] > 0) {
              return;
            }
          }
          Exception firstError = null;
          boolean anyCancelled = false;
          for (Task finished : pending) {
            if (finished.isFaulted() && firstError == null) {
              firstError = finished.error;
            }
            anyCancelled |= finished.isCancelled();
          }
          if (firstError != null) {
            all.task.finish(null, firstError, false);
          } else if (anyCancelled) {
            all.setCancelled();
          } else {
            all.setResult(null);
          }
        }
      }, IMMEDIATE);
    }
    return all.task;
  }

  /** True when the task finished with a result. */
  public synchronized boolean isSuccessful() {
    return done && !cancelled && error == null;
  }

  public synchronized boolean isCancelled() {
    return cancelled;
  }

  /** True when the task failed with an error. */
  public synchronized boolean isFaulted() {
    return error != null;
  }

  public synchronized T getResult() {
    return result;
  }

  /** Runs the continuation once this task has finished, only if it finished with a result. */
  public <R> Task<R> onSuccess(final Continuation<T, R> continuation) {
    final TaskCompletionSource<R> next = create();
    whenDone(new Runnable() {
      @Override
      public void run() {
        if (isSuccessful()) {
          runInto(continuation, next);
        } else if (isFaulted()) {
          next.task.finish(null, error, false);
        } else {
          next.setCancelled();
        }
      }
    }, IMMEDIATE);
    return next.task;
  }

  /** Runs the continuation once this task has finished, however it finished. */
  public <R> Task<R> continueWith(final Continuation<T, R> continuation) {
    return continueOn(continuation, IMMEDIATE);
  }

  /** Runs the continuation on the UI thread once this task has finished, however it finished. */
  public <R> Task<R> continueOnUiThread(final Continuation<T, R> continuation) {
    return continueOn(continuation, UI_THREAD);
  }

  private <R> Task<R> continueOn(final Continuation<T, R> continuation, Executor executor) {
    final TaskCompletionSource<R> next = create();
    whenDone(new Runnable() {
      @Override
      public void run() {
        runInto(continuation, next);
      }
    }, executor);
    return next.task;
  }

  private <R> void runInto(Continuation<T, R> continuation, TaskCompletionSource<R> next) {
    try {
      next.setResult(continuation.then(this));
    } catch (Exception e) {
      next.task.finish(null, e, false);
    }
  }

  private void whenDone(final Runnable work, final Executor executor) {
    Runnable dispatch = new Runnable() {
      @Override
      public void run() {
        executor.execute(work);
      }
    };
    synchronized (this) {
      if (!done) {
        waiting.add(dispatch);
        return;
      }
    }
    dispatch.run();
  }

  void finish(T result, Exception error, boolean cancelled) {
    List<Runnable> toRun;
    synchronized (this) {
      if (done) {
        return;
      }
      done = true;
      this.result = result;
      this.error = error;
      this.cancelled = cancelled;
      toRun = waiting;
      waiting = null;
    }
    for (Runnable work : toRun) {
      work.run();
    }
  }
}
