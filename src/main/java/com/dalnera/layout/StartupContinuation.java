/*
 * Continuation run after a task completes: it ignores the task's result, sorts the activity's
 * albums, then posts an OpenEditorEvent on the activity's bus and returns null.
 */
package com.dalnera.layout;

final class StartupContinuation implements a.Continuation<Void, Object> {

    final LayoutActivity activity;

    StartupContinuation(LayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object then(a.Task<Void> task) {
        activity.navigator.sortAlbums();
        activity.eventBus.post(new OpenEditorEvent());
        return null;
    }
}
