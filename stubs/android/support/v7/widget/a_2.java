// Stands in for the RecyclerView support library's adapter helper.
package android.support.v7.widget;

import java.util.ArrayList;

/**
 * The adapter updates a list has been told of and not yet laid out. The app tells only whole-set
 * changes (RecyclerView.Adapter.mObservable.notifyChanged()), which drop any pending ones, so none is ever queued here.
 */
public final class a_2 {
    public final ArrayList<c_2> a = new ArrayList<>();
}
