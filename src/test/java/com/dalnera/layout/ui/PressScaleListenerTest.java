/*
 * Checks a press-scale listener installed with delayed. A quick tap still dips the view's scale
 * below 1 and springs it back, and the TapHandler runs only after that spring has settled. The
 * taps field counts the handler's calls, and time is advanced with PagedLinearLayoutTest.frames.
 */
package com.dalnera.layout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressScaleListenerTest {
  /**
   * Counts onTap calls, starting from zero in each test instance.
   */
  private int taps;

  @Test
  public void delayedTapFiresOnlyAfterThePressDipSettles() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View button = new View(activity);
    FrameLayout parent = new FrameLayout(activity);
    parent.addView(button, new FrameLayout.LayoutParams(100, 100));
    activity.setContentView(parent);
    shadowOf(Looper.getMainLooper()).idle();
    PressScaleListener.delayed(button, new TapHandler() {
      @Override
      public boolean onTap() {
        taps++;
        return true;
      }
    });

    int[] at = new int[2];
    button.getLocationOnScreen(at);
    long now = SystemClock.uptimeMillis();
    // Down and up share one down time and land only 20 ms apart, which makes a quick tap.
    button.dispatchTouchEvent(
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, 0));
    button.dispatchTouchEvent(
        MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, 0));
    // A quick tap still shows the dip; the tap waits for the spring.
    assertEquals(0, taps);
    PagedLinearLayoutTest.frames(3);
    assertEquals(0, taps);
    // Taken after three frames, while the spring is still under way.
    float dipped = button.getScaleX();
    PagedLinearLayoutTest.frames(200);
    // Fires exactly once, and only after the scale has come back to 1.
    assertEquals(1, taps);
    assertEquals(1f, button.getScaleX(), 0.001f);
    assertTrue("dipped below 1 on the way", dipped < 1f);
  }
}
