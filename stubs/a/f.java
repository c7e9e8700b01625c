package a;

/**
 * Stand-in for a task library: work to run once a task has finished, given that task.
 */
public interface f<T, R> {
  R a(Task<T> task) throws Exception;
}
