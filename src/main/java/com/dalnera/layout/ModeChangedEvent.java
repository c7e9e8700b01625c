package com.dalnera.layout;

/**
 * Posted when saving the collage ends: saved tells whether it was written, fixed at construction.
 */
public final class ModeChangedEvent extends LayoutEvent {
    public boolean saved;
    public ModeChangedEvent(boolean saved) {
        this.saved = saved;
    }
}
