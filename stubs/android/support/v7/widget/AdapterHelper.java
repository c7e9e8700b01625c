// Stands in for the RecyclerView support library's adapter helper.
package android.support.v7.widget;

import java.util.ArrayList;

/**
 * The adapter updates a list has been told of and not yet laid out. The app tells only whole-set
 * changes (RecyclerView.Adapter.mObservable.notifyChanged()), which drop any pending ones, so none
 * is ever queued here.
 */
public final class AdapterHelper {
    public final ArrayList<UpdateOp> mPendingUpdates = new ArrayList<>();

    /**
     * One pending adapter update: command a (0 add, 1 remove, 3 move) at position b, with c the item
     * count (for a move, the position moved to).
     */
    public static final class UpdateOp {
        public int a;
        public int b;
        public int c;
    }
}
