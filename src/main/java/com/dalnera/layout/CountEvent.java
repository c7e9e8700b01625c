/*
 * Event carrying a single integer count, set by the constructor.
 */
package com.dalnera.layout;

public final class CountEvent extends LayoutEvent {

    public int count = 0;

    public CountEvent(int count) {
        this.count = count;
    }
}
