/*
 * With three photos picked through AppDriver, checks that the layout chooser shows exactly as many
 * visible pages as LayoutTemplates offers for three photos. It checks where the first template
 * draws the photos by sampling colours at fractions of the page. It also checks that a downward
 * drag opens the panel, that horizontal drags page it with the pager dots following, and that an
 * upward drag closes it back to its starting offset.
 */
package com.dalnera.layout.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.dalnera.layout.AppDriver;
import com.dalnera.layout.layout.LayoutTemplates;
import com.dalnera.layout.layout.LayoutView;
import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutChooserTest {

    @Test
    public void offersTheLayoutsForTheSelectionFilledAndPagesWhenOpen() throws Exception {
        AppDriver app = AppDriver.start();
        app.selectPhotos(3);
        LayoutChooser chooser = app.view(R.id.layout_pager);
        // Only visible children are counted, so pages held by the pager for other templates do not
        // count.
        int shown = 0;
        for (int i = 0; i < chooser.getChildCount(); i++) {
            shown += chooser.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(LayoutTemplates.layoutsFor(3).size(), shown);
        // The first template puts the newest photo on top and the next two below it.
        LayoutView first = (LayoutView) chooser.getChildAt(0);
        // Samples at 0.8 across and 0.3 down fall in the upper area, and those at 0.85 down fall
        // in the lower left and lower right.
        assertTrue(AppDriver.near(app.colourAt(first, 0.8f, 0.3f), Color.RED));
        assertTrue(AppDriver.near(app.colourAt(first, 0.4f, 0.85f), Color.GREEN));
        assertTrue(AppDriver.near(app.colourAt(first, 0.9f, 0.85f), Color.BLUE));

        // Dragged down, the panel opens and pages; the dots follow both ways.
        View panel = app.view(R.id.layout_chooser_panel);
        // The collapsed offset is recorded so the final close can be compared against it.
        float collapsed = panel.getTranslationY();
        app.drag(new float[] {360, 300}, new float[] {360, 800}, 0, null);
        assertTrue(panel.getTranslationY() > collapsed);
        PagerIndicatorView dots = app.view(R.id.pager_indicator);
        float[] centre = AppDriver.at(chooser.getChildAt(0), 0.5f, 0.5f);
        // A 300 px drag left from page 0's centre moves to page 1.
        app.drag(centre, new float[] {centre[0] - 300, centre[1]}, 0, null);
        app.settle(3000);
        assertEquals(1, dots.currentPage);
        float[] page = AppDriver.at(chooser.getChildAt(1), 0.5f, 0.5f);
        // At 360 dp and xhdpi the screen is 720 px wide, so a settled page is centred at x 360,
        // within 2 px.
        assertEquals(360, page[0], 2);
        app.drag(page, new float[] {page[0] + 300, page[1]}, 0, null);
        app.settle(3000);
        assertEquals(0, dots.currentPage);

        // Flung up, it closes again.
        app.drag(new float[] {360, 700}, new float[] {360, 100}, 0, null);
        // A 600 px upward drag brings the panel back to within 1 px of its collapsed offset.
        assertEquals(collapsed, panel.getTranslationY(), 1);
    }
}
