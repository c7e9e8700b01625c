package com.facebook.optic;

/**
 * Receives the outcome of a camera operation, either a result or an exception.
 */
public interface ResultCallback<T> {

  /**
   * Called on success.
   *
   * @param result the result.
   */
  void onSuccess(T result);

  /**
   * Called on error.
   *
   * @param e the exception.
   */
  void onError(Exception e);
}
