/*
 * Declares an empty final class with no members.
 */
package com.facebook.optic;

public final class Defaults {}
