/*
 * Runnable that hands its stored list to the activity's importFiles when run, so an import can be
 * posted and executed later.
 */
package com.dalnera.layout;

import java.util.List;

final class ImportFilesRunnable implements Runnable {

    final LayoutActivity activity;
    final List files;

    ImportFilesRunnable(LayoutActivity activity, List files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public final void run() {
        activity.importFiles(files);
    }
}
