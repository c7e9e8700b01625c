package com.facebook.optic;

/** Possible states to use with the FocusCallback. */
public enum FocusState {
  /**
   * FOCUSSING is reported with the tapped point; CANCELLED is reported with a null point.
   */
  FOCUSSING, // The tap to focus is currently starting
  CANCELLED, // The tap to focus was cancelled
  SUCCESS, // The tap to focus focus request was successful
  FAILED, // The tap to focus focus request has failed
}
