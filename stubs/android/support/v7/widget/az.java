// Stands in for the RecyclerView support library's recycled view pool.
package android.support.v7.widget;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

/** Holders of views no item shows, by view type, ready to be bound again. */
public class az {
    /** A view type's kept holders unless b says otherwise. */
    private static final int DEFAULT_MAX = 5;

    /** Kept holders by view type. */
    public final SparseArray<ArrayList<RecyclerView.ViewHolder>> a = new SparseArray<>();
    /** Most holders kept by view type. */
    public final SparseIntArray b = new SparseIntArray();

    RecyclerView.ViewHolder take(int viewType) {
        ArrayList<RecyclerView.ViewHolder> kept = a.get(viewType);
        return kept == null || kept.isEmpty() ? null : kept.remove(kept.size() - 1);
    }

    void put(RecyclerView.ViewHolder holder) {
        ArrayList<RecyclerView.ViewHolder> kept = a.get(holder.viewType);
        if (kept == null) {
            kept = new ArrayList<>();
            a.put(holder.viewType, kept);
        }
        if (kept.size() < b.get(holder.viewType, DEFAULT_MAX)) {
            kept.add(holder);
        }
    }
}
