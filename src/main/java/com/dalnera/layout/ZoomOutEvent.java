/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.dalnera.layout;

public final class ZoomOutEvent extends LayoutEvent {
}
