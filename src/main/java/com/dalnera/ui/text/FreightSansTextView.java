package com.dalnera.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view set in the app's typeface.
 */
public class FreightSansTextView extends TextView {

    public FreightSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface is loaded once by TypefaceProvider and shared by every view.
        setTypeface(TypefaceProvider.getTypeface(getResources()));
    }
}
