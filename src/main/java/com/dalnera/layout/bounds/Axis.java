/*
 * Defines three axis values: X, Y, and NONE for neither axis.
 */
package com.dalnera.layout.bounds;

public enum Axis {
    X, Y, NONE
}
