/*
 * Advances the stored photo booth shot count on each tap, updates the button label and shows the
 * count hint.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.dalnera.layout.LayoutPrefs;

final class NumShotsClickListener implements View.OnClickListener {
  final CameraPanel panel;

  NumShotsClickListener(CameraPanel panel) {
    this.panel = panel;
  }

  @Override public final void onClick(View v) {
    int numShots = LayoutPrefs.getPhotoBoothShots();
    // Adds one and wraps 4 back to 1, e.g. 2 becomes 3 and 4 becomes 1.
    numShots = numShots == 4 ? 1 : numShots + 1;
    LayoutPrefs.setPhotoBoothShots(numShots);
    panel.numShotsButton.setText(Integer.toString(numShots));

    CameraPanel.showNumShotsHint(panel, numShots);
  }
}
