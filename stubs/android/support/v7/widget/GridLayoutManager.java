// Stands in for the RecyclerView support library's GridLayoutManager.
package android.support.v7.widget;

/**
 * Lays items out in rows of spanCount columns, filled in order: an item goes on the next row when
 * its span no longer fits. Span sizes come from mSpanSizeLookup, one column each without it.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    public SpanSizeLookup mSpanSizeLookup;

    public GridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(position);
    }

    @Override
    int rowStart(int position) {
        int start = 0;
        int end;
        while ((end = rowEnd(start, position + 1)) <= position) {
            start = end;
        }
        return start;
    }

    /** How many columns of a grid an item takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
