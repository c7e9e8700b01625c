package com.dalnera.layout.bounds;

/**
 * Compares items.
 */
public abstract class ItemComparator<T2> {
    /**
     * Orders two items in a sequence.
     */
    public abstract int compareItems(T2 o1, T2 o2);

    /**
     * Returns true if item is still the same item (but maybe changed)
     */
    public abstract boolean areItemsTheSame(T2 item1, T2 item2);
    /**
     * Returns true if contents are the same
     */
    public abstract boolean areContentsTheSame(T2 item1, T2 item2);
}
