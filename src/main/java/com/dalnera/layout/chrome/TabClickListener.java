/*
 * Click handler for one strip tab; when the strip has a listener it posts a SizeEvent with the
 * clicked index and the last selected page, then notifies the listener, and with no listener the
 * click does nothing.
 */
package com.dalnera.layout.chrome;

import android.view.View;

import com.dalnera.layout.SizeEvent;

final class TabClickListener implements View.OnClickListener {
    final CustomTabStrip strip;
    final int index;

    TabClickListener(CustomTabStrip strip, int index) {
        this.strip = strip;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (this.strip.listener != null) {
            // Posting first captures selectedPosition before the listener can change the page.
            this.strip.eventBus.post(new SizeEvent(this.index, this.strip.selectedPosition));
            this.strip.listener.onTabSelected(this.index);
        }
    }
}
