package com.facebook.optic;

/**
 * Used for callbacks that returns two variables.
 */
public interface PairResultCallback<T, S> {

  /**
   * Called on success.
   *
   * @param result the result.
   */
  void onSuccess(T result, S rotation);

  /**
   * Called on error.
   *
   * @param e the exception.
   */
  void onError(Exception e);
}
