/*
 * Event holding an x and y position, both zero until assigned.
 */
package com.dalnera.layout;

public final class PointEvent extends LayoutEvent {
    public PointEvent() {
        // do nothing
    }

    public float x = 0;
    public float y = 0;
}
