package com.dalnera.layout.bounds;

/**
 * Simple implementation of an object pool. Currently fixed size.
 */
public class ObjectPool<T> implements android.support.v4.c.Pools.Pool<T> {
    /**
     * Primitive pool stores items
     */
    private final Object[] items = new Object[100];
    protected int size;


    /**
     * Takes the most recently released item, or null if the pool is empty.
     */
    @Override
    public T obtain() {
        final T result;
        if (this.size > 0) {
            final int lastIndex = this.size - 1;
            @SuppressWarnings("unchecked") final T temp = (T) items[lastIndex];
            result = temp;
            // The slot is cleared so the pool keeps no reference to an item it has handed out.
            items[lastIndex] = null;
            --this.size;
        } else {
            result = null;
        }

        // A null that was released into the pool comes back looking the same as an empty pool.
        return result;
    }


    /**
     * Puts an item back into the pool; returns false if the pool is full.
     */
    @Override
    public boolean recycle(final T instance) {
        boolean result = true;

        // check for duplicates
        boolean found = false;
        // Linear identity check, so the cost grows with the pool size. An item equal but not
        // identical to a pooled one is accepted.
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                found = true;
                break;
            }
        }

        if (found) {
            throw new IllegalStateException("Already in the pool!");
        }

        if (this.size < items.length) {
            items[this.size] = instance;
            ++this.size;
        } else {
            // When full, the item is not stored and is left to the caller.
            result = false;
        }

        return result;
    }
}
