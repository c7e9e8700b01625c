/*
 * Runnable that wraps one Uri in a new single-element list and passes it to the activity's
 * importFiles, so a single item goes through the same list-based import path.
 */
package com.dalnera.layout;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

final class ImportUriTask implements Runnable {

    final LayoutActivity activity;
    final Uri uri;

    ImportUriTask(LayoutActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        List<Uri> single = new ArrayList<Uri>();
        single.add(uri);
        activity.importFiles(single);
    }
}
