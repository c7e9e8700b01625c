/*
 * Checks the static template catalogue: how many layouts each photo count gets, how a config's
 * slots are placed on the grid, and where a pending modified layout is inserted into the lists.
 * The pending layout is static, so clearPending empties it after each test.
 */
package com.dalnera.layout.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTemplatesTest {

    @After
    public void clearPending() {
        LayoutTemplates.clearPendingLayout();
    }

    @Test
    public void offersTemplatesPerPhotoCount() {
        // Indexed by photo count: zero photos get no templates, and seven to nine photos get ten
        // each.
        int[] expected = {0, 8, 7, 8, 10, 16, 15, 10, 10, 10};
        for (int n = 0; n <= 9; n++) {
            assertEquals("templates for " + n, expected[n], LayoutTemplates.layoutsFor(n).size());
        }
        // The two-photo templates each hold as many cells as photos, save the 2x2 grid.
        assertEquals(2, LayoutTemplates.layoutsFor(2).get(0).rects.size());
    }

    @Test
    public void placesSlotsAtTheFirstFreeCell() {
        // The 6x6 template {(2,3),(4,6),(2,3)}: left top, the whole right, then left bottom.
        LayoutConfig config = LayoutTemplates.layoutsFor(3).get(5).config;
        // As the expected rects show, each slot goes to the first free cell. After (0,0)-(2,3),
        // column 2 of row 0 is free, so the 4x6 slot spans (2,0)-(6,6). Rows 0 to 2 are then full,
        // so the last slot starts at (0,3).
        List<Rect> cells = LayoutTemplates.placeCells(config);
        assertEquals(new Rect(0, 0, 2, 3), cells.get(0));
        assertEquals(new Rect(2, 0, 6, 6), cells.get(1));
        assertEquals(new Rect(0, 3, 2, 6), cells.get(2));
    }

    @Test
    public void pendingLayoutGoesBeforeItsTemplate() {
        RectLayout second = LayoutTemplates.layoutsFor(3).get(1);
        // A separate RectLayout built from the second template and its rects.
        RectLayout modified = new RectLayout(second, second.rects);
        LayoutTemplates.setPendingLayout(modified);

        List<RectLayout> layouts = LayoutTemplates.layoutsFor(3);
        // The three-photo list grows from 8 to 9 by the pending layout alone.
        assertEquals(9, layouts.size());
        assertSame(modified, layouts.get(1));
        assertSame(second.config, layouts.get(2).config);
        // A count whose templates don't hold its config gets it last.
        List<RectLayout> forTwo = LayoutTemplates.layoutsFor(2);
        assertSame(modified, forTwo.get(forTwo.size() - 1));
    }
}
