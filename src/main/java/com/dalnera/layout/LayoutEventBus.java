package com.dalnera.layout;

/**
 * Event bus whose instances are numbered in creation order.
 */
public class LayoutEventBus extends com.squareup.otto.Bus {

    private static final Class<?> selfClass = LayoutEventBus.class;
    /**
     * Starts at 1 and each new bus takes the next number, so the first bus is "EventBus_1", the
     * second "EventBus_2".
     */
    private static int instanceCounter = 1;

    public LayoutEventBus() {
        super("EventBus_" + instanceCounter++);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(Object eventObject) {
    }
}
