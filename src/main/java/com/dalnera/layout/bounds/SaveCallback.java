/*
 * Receives a save result: onSuccess with the written file, or onFailure with no detail.
 */
package com.dalnera.layout.bounds;

import java.io.File;

public interface SaveCallback {
    void onFailure();

    void onSuccess(File file);
}
