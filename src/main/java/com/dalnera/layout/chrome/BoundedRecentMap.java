/*
 * Insertion-ordered map that evicts its oldest entry after any put leaves more than 32 keys in it.
 */
package com.dalnera.layout.chrome;

import java.util.LinkedHashMap;
import java.util.Map;

final class BoundedRecentMap extends LinkedHashMap<String, Boolean> {
    final int maxSize;

    BoundedRecentMap() {
        super();
        this.maxSize = 32;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Boolean> entry) {
        return size() > this.maxSize;
    }
}
