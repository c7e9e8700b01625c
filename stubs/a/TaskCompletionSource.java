package a;

/**
 * Stand-in for a task library: the producer's side of a task, which finishes it.
 */
public final class TaskCompletionSource<T> {
  public final Task<T> task = new Task<T>();

  /** Finishes the task with a result. */
  public void setResult(T result) {
    task.finish(result, null, false);
  }

  /** Finishes the task as cancelled. */
  public void setCancelled() {
    task.finish(null, null, true);
  }
}
