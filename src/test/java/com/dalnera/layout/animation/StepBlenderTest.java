/*
 * Checks that StepBlender.blend builds an in-between scene from a fraction of the way between two
 * scenes. Bounds, alpha and text colour of an element present in both scenes are interpolated. The
 * mirrored flag and elements found only in the target scene appear only once the fraction is past
 * the middle. It also checks that Scene.addElements accepts one or several elements.
 */
package com.dalnera.layout.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepBlenderTest {

  @Test
  public void blendsSharedElementsAndShowsNewOnesPastTheMiddle() {
    LayoutElement from = new LayoutElement("tile").setBounds(0, 0, 10, 10).setTextColor(Color.BLACK);
    from.alpha = 0f;
    LayoutElement to = new LayoutElement("tile").setBounds(100, 20, 120, 40).setTextColor(Color.WHITE);
    to.mirrored = true;
    Scene first = new Scene().addElement(from);
    Scene second = new Scene().addElement(to).addElement(new LayoutElement("dot"));

    // At .25, left goes from 0 toward 100 and gives 25, top from 0 toward 20 gives 5, and width
    // from 10 toward 20 gives 12.5.
    Scene quarter = StepBlender.blend(first, second, .25f);
    LayoutElement tile = quarter.getElement("tile");
    assertEquals(25f, tile.left, 1e-4f);
    assertEquals(5f, tile.top, 1e-4f);
    assertEquals(12.5f, tile.getWidth(), 1e-4f);
    assertEquals(.25f, tile.alpha, 1e-4f);
    // A quarter of the way from black to white is a grey strictly between 0 and 255, with equal
    // red and blue channels.
    int grey = Color.red(tile.textColor);
    assertTrue(grey > 0 && grey < 255 && Color.blue(tile.textColor) == grey);
    // Below the middle the source's flag and element set still hold, so the flag stays off and the
    // target-only "dot" is absent.
    assertFalse(tile.mirrored);
    assertNull(quarter.getElement("dot"));

    // At .75 the target's flag and "dot" are taken, while left keeps blending linearly to 75.
    Scene late = StepBlender.blend(first, second, .75f);
    assertTrue(late.getElement("tile").mirrored);
    assertEquals(75f, late.getElement("tile").left, 1e-4f);
    assertTrue(late.elements.containsKey("dot"));

    // A single argument and four arguments both land every element in the map.
    assertEquals(1, new Scene().addElements(new LayoutElement("a")).elements.size());
    assertEquals(4, new Scene().addElements(new LayoutElement("a"), new LayoutElement("b"),
        new LayoutElement("c"), new LayoutElement("d")).elements.size());
  }
}
