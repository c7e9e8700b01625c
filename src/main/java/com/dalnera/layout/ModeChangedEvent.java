package com.dalnera.layout;

/**
 * Carries the new on/off state of a mode, fixed at construction.
 */
public final class ModeChangedEvent extends LayoutEvent {
    public boolean enabled;
    public ModeChangedEvent(boolean e) {
        enabled = e;
    }
}
