/*
 * Event carrying an integer width and height, both set by the constructor.
 */
package com.dalnera.layout;

public final class SizeEvent extends LayoutEvent {
    public int width;
    public int height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
