/*
 * Inflates the share layout into itself and handles its button's clicks: each click sends an
 * ACTION_SEND intent of type image/jpeg, with the path LayoutPrefs gives for the last saved photo
 * as a file URI stream, and starts it from the panel's context.
 */
package com.dalnera.layout.share;

import com.facebook.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnera.layout.LayoutPrefs;

import java.io.File;

/**
 * Panel of share mode: its button offers the last saved collage to other apps.
 */
public class ShareToolsPanel extends FrameLayout implements View.OnClickListener {

    /**
     * The shorter constructors pass through to the three-argument one, so inflation and the click
     * listener are set up once whichever path creates the panel.
     */
    public ShareToolsPanel(Context context) {
        this(context, null);
    }

    public ShareToolsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareToolsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.share_tools_panel, this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(LayoutPrefs.getLastSavedPhotoPath())));
        getContext().startActivity(intent);
    }
}
