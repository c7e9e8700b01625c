package a;

/**
 * Stand-in for a task library: work to run once a task has finished, given that task.
 */
public interface Continuation<T, R> {
  R then(Task<T> task) throws Exception;
}
