/*
 * Checks that settling a paged linear layout to a page animates rather than jumps, and ends with
 * that page centred in its parent. Every child must carry the same translation, and the page
 * listener must be told the page. The frames helper is shared with PressScaleListenerTest.
 */
package com.dalnera.layout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PagedLinearLayoutTest {

  /** Lets n animation frames of 16 ms pass. */
  static void frames(int n) {
    // With the shadow choreographer paused, frame callbacks follow the looper clock, so each 16 ms
    // idle lets roughly one frame run.
    ShadowChoreographer.setPaused(true);
    for (int i = 0; i < n; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  @Test
  public void settlesOnTheNextPageCentred() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout parent = new FrameLayout(activity);
    PagedLinearLayout pages = new PagedLinearLayout(activity);
    for (int i = 0; i < 3; i++) {
      // Three children, each 200 by 100 pixels.
      pages.addView(new View(activity), new LinearLayout.LayoutParams(200, 100));
    }
    parent.addView(pages);
    // Away from the window's corner, as the chooser panel is; the layout has no divider.
    FrameLayout window = new FrameLayout(activity);
    // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, with a 300-pixel top margin.
    FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(-1, -2);
    below.topMargin = 300;
    window.addView(parent, below);
    activity.setContentView(window);
    // Runs layout so the parent's width is known before paging starts.
    shadowOf(Looper.getMainLooper()).idle();
    // Stays -1 until the listener reports a position.
    final int[] page = {-1};
    pages.setOnPageChangeListener(new PageListener() {
      @Override
      public void onPageScrolled(int position, float offset) {
        page[0] = position;
      }

      @Override
      public void onPageCountChanged(int pageCount) {
      }

      @Override
      public void onScrollEnabledChanged(boolean enabled) {
      }
    });
    pages.setPagedMode(true);

    pages.settleToPage(1);
    // Page 1 ends with its centre on the parent's centre.
    float target = 200 - (parent.getWidth() / 2f - 100);
    frames(6);
    // Negated because a leftward shift gives a negative translation.
    float midway = -pages.getChildAt(1).getTranslationX();
    assertTrue("moving, not jumped: " + midway, midway > 0 && midway < target);
    frames(200);
    for (int i = 0; i < 3; i++) {
      // All children move together by the same amount.
      assertEquals(-target, pages.getChildAt(i).getTranslationX(), 0.01f);
    }
    assertEquals(1, page[0]);
  }
}
