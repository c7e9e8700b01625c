// Stands in for the RecyclerView support library's RecyclerView layout params.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** Layout params of a list's item view; they tie the view to its holder. */
public class aw extends ViewGroup.MarginLayoutParams {
    RecyclerView.ViewHolder holder;

    public aw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public aw(int width, int height) {
        super(width, height);
    }

    public aw(ViewGroup.LayoutParams source) {
        super(source);
        if (source instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
            setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
    }
}
