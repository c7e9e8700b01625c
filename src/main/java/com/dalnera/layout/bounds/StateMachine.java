/*
 * Maps each state and event class to a next state and listens to every object posted on the layout
 * event bus. When the posted object's exact class is mapped from the current state, the machine
 * moves to the next state and posts a StateChangeEvent with the new state, the old state and that
 * object. Objects with no mapping leave the state unchanged. Transitions must be added with
 * addTransition before the events they handle arrive.
 */
package com.dalnera.layout.bounds;

import android.content.Context;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutServices;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple multi-mode state machine. Given a state and event, jumps to the associated state.
 */
public final class StateMachine<T> implements ContextProvider {
    /**
     * Outer key is the start state and inner key is the exact event class. A subclass of a
     * registered event class finds no entry.
     */
    private final Map<T, Map<Class<?>, T>> transitions;
    public T currentState;
    private T previousState;
    public final LayoutEventBus bus;
    private final Context context;

    public StateMachine(final Context context, final T initialState) {
        this.context = context;
        this.transitions = new HashMap<T, Map<Class<?>, T>>();
        this.currentState = initialState;
        // LayoutServices.get(this) reaches the context through getContext, so context is assigned
        // first.
        this.bus = LayoutServices.get(StateMachine.this).getEventBus();
        this.bus.register(this);
    }

    /**
     * Add a mode mapping to the {@link #transitions}.
     */
    public void addTransition(final T start, final Class<?> event, final T end) {
        Map<Class<?>, T> transitions = this.transitions.get(start);

        if (transitions == null) {
            transitions = new HashMap<Class<?>, T>();
            this.transitions.put(start, transitions);
        }

        // Adding the same start state and event class again replaces the earlier end state.
        transitions.put(event, end);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(final Object event) {
        final Map<Class<?>, T> transitions = this.transitions.get(this.currentState);

        if (transitions != null) {
            final T nextState = transitions.get(event.getClass());

            if (nextState != null) {
                // The old state is saved before the overwrite, so the posted event reports both
                // states.
                this.previousState = this.currentState;
                this.currentState = nextState;

                // when changing state, also post the state change
                this.bus.post(new StateChangeEvent<T>(this.currentState, this.previousState, event));
            }
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

}
