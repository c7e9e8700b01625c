/*
 * Delayed task that swaps the editor bar's title from the saved text to the share title, but only
 * while the title still shows the saved text, so failure messages and newer titles are left as
 * they are.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.content.res.Resources;


final class ResetTitleRunnable implements Runnable {
    final SaveAnimatorListener saveListener;

    ResetTitleRunnable(SaveAnimatorListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public final void run() {
        Resources resources = this.saveListener.bar.getResources();
        CharSequence savedText = resources.getString(R.string.editor_action_bar_title_saved);
        String shareText = resources.getString(R.string.editor_action_bar_title_share);
        if (savedText.equals(this.saveListener.bar.titleView.getText())) {
            this.saveListener.bar.titleView.setText(shareText);
        }
    }
}
