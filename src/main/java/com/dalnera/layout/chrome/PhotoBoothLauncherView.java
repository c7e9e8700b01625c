package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnera.layout.CancelEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;

public final class PhotoBoothLauncherView extends FrameLayout implements View.OnClickListener {
    private final LayoutEventBus eventBus;
    private final int gridPadding;
    private final int photoBoothHeight;

    public PhotoBoothLauncherView(Context context) {
        this(context, (byte) 0);
    }

    private PhotoBoothLauncherView(Context context, byte b) {
        this(context, '\u0000');
    }

    private PhotoBoothLauncherView(Context context, char c) {
        super(context, null, 0);
        this.eventBus = LayoutServices.get(this).getEventBus();
        Resources resources = getResources();
        this.photoBoothHeight = resources.getDimensionPixelSize(R.dimen.photobooth_launch_item_view_height);
        this.gridPadding = resources.getDimensionPixelOffset(R.dimen.grid_padding);
        LayoutInflater.from(context).inflate(R.layout.photo_booth_launcher_item_view, this, true);
        setOnClickListener(this);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - this.gridPadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.photoBoothHeight, MeasureSpec.EXACTLY));
    }

    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setAlpha(0.25f);
        } else {
            setAlpha(1.0f);
        }
    }

    public final void onClick(View view) {
        this.eventBus.post(new CancelEvent());
    }
}
