/*
 * Carries one transition of a state machine across the event bus: the state entered, the state
 * left, and the event that caused it.
 */
package com.dalnera.layout.bounds;

public final class StateChangeEvent<S> {
    public final S newState;
    public final S previousState;

    /**
     * The event that triggered the state change.
     */
    public Object payload;

    public StateChangeEvent(S newState, S previousState, Object payload) {
        this.newState = newState;
        this.previousState = previousState;
        this.payload = payload;
    }
}
