package com.dalnera.layout.gallery;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background threads the gallery's thumbnails are decoded on, one pool for the process with a
 * thread per processor.
 */
final class GalleryExecutors {
    private static Executor executor = null;

    /**
     * Synchronized so concurrent first calls share one pool; e.g. 8 processors give 8 threads.
     */
    static synchronized Executor get() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }
        return executor;
    }
}
