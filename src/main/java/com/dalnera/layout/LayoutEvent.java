/*
 * Stateless base class that the event classes in this package extend.
 */
package com.dalnera.layout;

public class LayoutEvent {

    public LayoutEvent() {
        // do nothing
    }
}
