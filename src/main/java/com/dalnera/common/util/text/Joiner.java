/*
 * Appends an iterator's parts, by their string form, to the caller's builder and returns that same
 * builder; an empty iterator leaves it unchanged.
 */
package com.dalnera.common.util.text;

import java.util.Iterator;

/**
 * Joins parts with a separator between each two.
 */
public final class Joiner {
    private final String separator;

    public Joiner(String separator) {
        this.separator = separator;
    }

    public StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
        while (parts.hasNext()) {
            builder.append(parts.next());
            // Checked after the append, so "a", "b" with "-" gives "a-b" and nothing trails.
            if (parts.hasNext()) {
                builder.append(separator);
            }
        }
        return builder;
    }
}
