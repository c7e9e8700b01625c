/*
 * Declares an empty public final class with no members.
 */
package com.dalnera.layout.bounds;

public final class Constants {
}
