// Stands in for the RecyclerView support library's adapter update operation.
package android.support.v7.widget;

/**
 * One pending adapter update: command a (0 add, 1 remove, 3 move) at position b, with c the item
 * count (for a move, the position moved to).
 */
public final class c_2 {
    public int a;
    public int b;
    public int c;
}
