/*
 * Action bar for the layout chooser holding a clear button. It starts fully transparent and, while
 * attached to a window, changes its opacity with each ScaleEvent from the layout event bus;
 * clicking clear posts an UndoEvent.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ScaleEvent;
import com.dalnera.layout.UndoEvent;

public class LayoutChooserActionBar extends LinearLayout implements View.OnClickListener {
    private final LayoutEventBus eventBus;

    public LayoutChooserActionBar(Context context) {
        this(context, null);
    }

    public LayoutChooserActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutChooserActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        this.eventBus = LayoutServices.get(this).getEventBus();
        inflate(context, R.layout.layout_chooser_action_bar, this);
        // Only the clear button is wired to this listener, so every onClick comes from it.
        findViewById(R.id.layout_chooser_clear_btn).setOnClickListener(this);
        setAlpha(0.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    @Override
    public void onClick(View view) {
        this.eventBus.post(new UndoEvent());
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ScaleEvent event) {
        // Opacity falls as scale rises: scale 0 is fully visible, 0.25 gives 0.75 and 1 hides the
        // bar.
        setAlpha(1.0f - event.scale);
    }
}
