/*
 * Event carrying one float scale value given to the constructor.
 */
package com.dalnera.layout;

public final class ScaleEvent extends LayoutEvent {
    public float scale;

    public ScaleEvent(float scale) {
        this.scale = scale;
    }
}
