package a;

/**
 * Stand-in for a task library: the producer's side of a task, which finishes it.
 */
public final class TaskCompletionSource<T> {
  public final Task<T> task = new Task<T>();

  /** Finishes the task with a result. */
  public void a(T result) {
    task.finish(result, null, false);
  }

  /** Finishes the task as cancelled. */
  public void a() {
    task.finish(null, null, true);
  }
}
