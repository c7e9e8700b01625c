/*
 * Measures an editor screen stacked in a FrameLayout: after the normal measure it forces the
 * editor view square at the given width, sizes the replace panel to cover the action bar plus that
 * square, and pads the gallery so its content starts below that same height.
 */
package com.dalnera.layout.ui;

import com.facebook.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class LayoutLayout extends FrameLayout {

  public LayoutLayout(Context context) {
    this(context, null);
  }

  public LayoutLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    int width = widthSpec;
    // The width spec is passed for both axes, so the editor view is measured as a square.
    findViewById(R.id.editor_layout_view).measure(width, width);
    // Read after super.onMeasure, which has already measured the action bar.
    int actionBarHeight = findViewById(R.id.editor_action_bar).getMeasuredHeight();
    // Example: width 1080 and action bar 150 make the panel exactly 1230 tall and the gallery's
    // top padding 1230.
    int yOffset = actionBarHeight + MeasureSpec.getSize(widthSpec);
    int panelHeight = MeasureSpec.makeMeasureSpec(yOffset, MeasureSpec.EXACTLY);
    findViewById(R.id.replace_mode_panel).measure(width, panelHeight);
    findViewById(R.id.replace_gallery_view).setPadding(0, yOffset, 0, 0);
  }
}
