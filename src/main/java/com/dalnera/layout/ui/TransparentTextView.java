package com.dalnera.layout.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose glyphs are cut out of what lies beneath them instead of being painted.
 */
public class TransparentTextView extends TextView {
  /** cached, lazily initialized */
  private static Typeface typeface = null;

  public TransparentTextView(Context context) {
    this(context, null);
  }

  public TransparentTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TransparentTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Resources res = getResources();

    // The typeface is loaded from assets once and shared by every instance.
    if (typeface == null) {
      typeface = Typeface.createFromAsset(res.getAssets(), "FreigSanProLig.otf");
    }
    setTypeface(typeface);
    // Under DST_OUT only the text alpha matters. Full alpha clears the pixels completely.
    setTextColor(Color.BLACK);

    getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    // Draw into an offscreen layer so DST_OUT clears the view's own pixels under the text.
    setLayerType(LAYER_TYPE_HARDWARE, null);
  }
}
