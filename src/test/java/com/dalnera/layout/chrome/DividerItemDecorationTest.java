/*
 * Lays out a RecyclerView with a LinearLayoutManager and DividerItemDecoration in a fixed 300 by
 * 500 px frame, without a window. It checks that each row is spaced by its height plus the
 * divider, that the divider is drawn in its colour right below a row, that a data change rebinds
 * the visible rows, and that scrolling stops at the last row.
 */
package com.dalnera.layout.chrome;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnera.layout.gallery.GalleryViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DividerItemDecorationTest {
    /** Rows 100 px high, each showing its position plus offset. */
    static final class Rows extends RecyclerView.Adapter {
        int count = 30;
        int offset;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The assertions take every row as exactly 100 px tall.
            row.setMinimumHeight(100);
            return new GalleryViewHolder(row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position + offset));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Exact measure specs, then layout at the origin, stand in for the pass a window would run.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    private static String text(RecyclerView list, int child) {
        return ((TextView) list.getChildAt(child)).getText().toString();
    }

    @Test
    public void listsRowsWithDividersBelowAndScrolls() {
        Context context = RuntimeEnvironment.getApplication();
        int divider = context.getResources().getDimensionPixelSize(com.facebook.R.dimen.folder_list_divider_height);
        RecyclerView list = new RecyclerView(context);
        Rows rows = new Rows();
        list.setLayoutManager(new LinearLayoutManager());
        list.addItemDecoration(new DividerItemDecoration(context));
        list.setAdapter(rows);
        layout(list);

        // Each row keeps the divider's height below it: 500 px show rows 0 to 4.
        int pitch = 100 + divider;
        // Five children means row 4's top, at 4 × pitch, lies inside 500 px, while row 5's, at 5 ×
        // pitch, does not.
        assertEquals(5, list.getChildCount());
        assertEquals(pitch, list.getChildAt(1).getTop());
        Bitmap bitmap = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        // Pixel y 100 is the first line below row 0, inside its divider strip.
        assertEquals(context.getResources().getColor(com.facebook.R.color.folder_divider_color),
                bitmap.getPixel(150, 100));

        // A data change binds the rows shown again.
        rows.offset = 100;
        // Notifies the adapter's observers directly. The next layout pass rebinds the shown rows,
        // so row 0 reads "100".
        rows.mObservable.notifyChanged();
        layout(list);
        assertEquals("100", text(list, 0));

        // Scrolling moves the rows up and stops at the last.
        list.scrollBy(0, pitch * 2 + 10);
        // Scrolling two pitches plus 10 px takes rows 0 and 1 out of view and leaves row 2 on top,
        // cut off by 10 px.
        assertEquals("102", text(list, 0));
        assertEquals(-10, list.getChildAt(0).getTop());
        // An oversized scroll is clamped: the last row, 29 plus the offset, is shown, and its
        // divider ends exactly at the list's 500 px bottom.
        list.scrollBy(0, 100000);
        assertEquals("129", text(list, list.getChildCount() - 1));
        assertEquals(500, list.getChildAt(list.getChildCount() - 1).getBottom() + divider);
    }
}
