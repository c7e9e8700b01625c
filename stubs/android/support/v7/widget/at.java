// Stands in for the RecyclerView support library's item decoration.
package android.support.v7.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** Offsets a list's items and draws under them. */
public abstract class at {
    /** Draws on the list's canvas before its items. */
    public void a(Canvas canvas, RecyclerView parent) {
    }

    /** Sets the space to keep around view on each side; outRect comes in empty. */
    public void a(Rect outRect, View view, RecyclerView parent) {
    }
}
