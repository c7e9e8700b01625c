// Stands in for the RecyclerView support library's grid span size lookup.
package android.support.v7.widget;

/** How many columns of a grid an item takes. */
public abstract class v {
    public abstract int a(int position);
}
