/*
 * Item decoration that reserves dividerHeight pixels below every list item and fills that gap with
 * a divider-colored bar spanning the list's width inside its horizontal padding.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;


public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final Paint dividerPaint;

    public DividerItemDecoration(Context context) {
        Resources res = context.getResources();
        this.dividerHeight = res.getDimensionPixelSize(R.dimen.folder_list_divider_height);
        int dividerColor = res.getColor(R.color.folder_divider_color);
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(dividerColor);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The bar starts below the child's bottom margin; bottom 200 with margin 8 and height
            // 2 fills 208 to 210, one bar per attached child.
            int dividerTop = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect((float) dividerLeft, (float) dividerTop, (float) dividerRight, (float) (this.dividerHeight + dividerTop), this.dividerPaint);
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // Only the bottom offset is set, giving the band that onDraw paints into.
        outRect.set(0, 0, 0, this.dividerHeight);
    }
}
