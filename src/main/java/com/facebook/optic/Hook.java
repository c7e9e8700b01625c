/*
 * Declares a public interface with no methods.
 */
package com.facebook.optic;

public interface Hook {}
