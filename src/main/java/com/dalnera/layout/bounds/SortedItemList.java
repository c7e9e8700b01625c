package com.dalnera.layout.bounds;

import java.lang.reflect.Array;

/**
 * A list kept in the order its callback gives. An added item goes after every item that orders
 * before it or the same, so a callback that orders nothing keeps the order of adding.
 */
public final class SortedItemList<T> {
    public T[] data;
    public int size;
    public final ItemComparator<T> callback;

    @SuppressWarnings("unchecked")
    public SortedItemList(Class<T> type, ItemComparator<T> callback) {
        // Starts with room for 10 and doubles when full: 10, 20, 40.
        this.data = (T[]) Array.newInstance(type, 10);
        this.callback = callback;
    }

    public T get(int index) {
        return data[index];
    }

    public void add(T item) {
        int low = 0;
        int high = size;
        while (low < high) {
            // The unsigned shift halves low + high correctly even if the sum overflows int.
            int middle = (low + high) >>> 1;
            // Finds the first slot whose item orders strictly after the new one.
            if (callback.compareItems(data[middle], item) <= 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        if (size == data.length) {
            data = java.util.Arrays.copyOf(data, size * 2);
        }
        // Shifts data[low..size-1] right by one; nothing moves when low == size.
        System.arraycopy(data, low, data, low + 1, size - low);
        data[low] = item;
        size++;
    }
}
