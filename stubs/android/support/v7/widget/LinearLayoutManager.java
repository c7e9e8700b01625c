// Stands in for the RecyclerView support library's LinearLayoutManager.
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Lays a list's items out top to bottom, one a row, from the anchor row on down to the bottom
 * edge. Within the padding only when the list does not clip to it; the first row never starts
 * below the top padding and, when items are left above, the last row never ends above the bottom
 * padding.
 */
public class LinearLayoutManager {
    RecyclerView recyclerView;
    /** First item of the first row laid out, and that row's top. */
    int anchor;
    int anchorTop;
    /** Item to show at the top on the next layout, or -1. */
    int pendingPosition = -1;
    private final Rect offsets = new Rect();

    /**
     * Lays out vertically only; the support library's LinearLayoutManager takes a Context and can
     * also lay out horizontally or reversed.
     */
    public LinearLayoutManager() {
    }

    int spanCount() {
        return 1;
    }

    int spanSize(int position) {
        return 1;
    }

    /** First item of the row holding position. */
    int rowStart(int position) {
        return position;
    }

    /** The item after the row starting at start. */
    final int rowEnd(int start, int count) {
        int spans = spanSize(start);
        int end = start + 1;
        while (end < count && spans + spanSize(end) <= spanCount()) {
            spans += spanSize(end);
            end++;
        }
        return end;
    }

    void layoutChildren() {
        RecyclerView list = recyclerView;
        int count = list.itemCount();
        boolean empty = list.getChildCount() == 0;
        list.scrapChildren();
        if (pendingPosition >= 0 && pendingPosition < count) {
            anchor = pendingPosition;
            anchorTop = list.getPaddingTop();
        } else if (empty) {
            anchor = 0;
            anchorTop = list.getPaddingTop();
        }
        pendingPosition = -1;
        boolean clip = list.getClipToPadding();
        int top = clip ? list.getPaddingTop() : 0;
        int bottom = list.getHeight() - (clip ? list.getPaddingBottom() : 0);
        int end = list.getHeight() - list.getPaddingBottom();
        while (count > 0) {
            anchor = rowStart(Math.min(anchor, count - 1));
            // Rows above the anchor that reach into view are laid out too.
            while (anchorTop > top && anchor > 0) {
                int previous = rowStart(anchor - 1);
                anchorTop -= row(previous, anchor, 0, false);
                anchor = previous;
            }
            if (anchor == 0 && anchorTop > list.getPaddingTop()) {
                anchorTop = list.getPaddingTop();
            }
            // Rows wholly above the view are skipped, down to the last.
            int next;
            int height;
            while ((next = rowEnd(anchor, count)) < count
                    && anchorTop + (height = row(anchor, next, 0, false)) <= top) {
                anchorTop += height;
                anchor = next;
            }
            int y = anchorTop;
            int position = anchor;
            while (position < count && y < bottom) {
                next = rowEnd(position, count);
                y += row(position, next, y, true);
                position = next;
            }
            if (position < count || y >= end || (anchor == 0 && anchorTop >= list.getPaddingTop())) {
                break;
            }
            // The last row ends above the bottom padding: the rows move down to close the gap.
            anchorTop += end - y;
            list.scrapChildren();
        }
        list.recycleScrap();
    }

    /**
     * Measures the items start to end as the row at top, and lays them out there when place is
     * true; returns the row's height.
     */
    private int row(int start, int end, int top, boolean place) {
        RecyclerView list = recyclerView;
        int left = list.getPaddingLeft();
        int width = list.getWidth() - left - list.getPaddingRight();
        int columns = spanCount();
        int column = 0;
        int height = 0;
        for (int position = start; position < end; position++) {
            RecyclerView.ViewHolder holder = list.obtain(position);
            View view = holder.itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            list.decorationOffsets(view, offsets);
            // An item spanning more than the span count takes the whole row here; the support
            // library's GridLayoutManager throws for it instead.
            int span = Math.min(spanSize(position), columns - column);
            int x = left + width * column / columns;
            int cellWidth = left + width * (column + span) / columns - x;
            int horizontal = offsets.left + offsets.right + params.leftMargin + params.rightMargin;
            int vertical = offsets.top + offsets.bottom + params.topMargin + params.bottomMargin;
            int widthSize = Math.max(0, cellWidth - horizontal);
            int widthSpec = params.width >= 0
                    ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(widthSize, params.width == RecyclerView.LayoutParams.MATCH_PARENT
                            ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            int heightSpec = params.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            if (place) {
                int childLeft = x + offsets.left + params.leftMargin;
                int childTop = top + offsets.top + params.topMargin;
                view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(),
                        childTop + view.getMeasuredHeight());
                list.show(holder);
            } else {
                list.unused(holder);
            }
            height = Math.max(height, view.getMeasuredHeight() + vertical);
            column += span;
        }
        return height;
    }
}
