/*
 * Robolectric tests of the first-run intro. Each test starts the app through AppRun with a
 * temporary photo folder and a flag saying whether the intro is already done. Time is advanced in
 * 50 ms main-looper slices, swipes are built as raw touch sequences, and the current mode is read
 * from the mode controller.
 */
package com.dalnera.layout.nux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.layout.AppRun;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutMode;
import com.facebook.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NuxViewTest {
  @Rule
  public TemporaryFolder photos = new TemporaryFolder();

  private Activity start(boolean nuxDone) throws Exception {
    // The flag decides whether the app opens in the intro or in the chooser, as the first and
    // third tests show.
    return AppRun.start(photos.getRoot(), AppRun.launcher(), nuxDone).get();
  }

  private static void idle(long ms) {
    // Advances in 50 ms slices, so animations see many small steps rather than one jump. This
    // rounds up: idle(16) runs one 50 ms slice, since t = 0 is below 16 and t = 50 is not.
    for (long t = 0; t < ms; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  private static LayoutMode mode(Activity activity) {
    return LayoutServices.get(activity).getModeController().currentState;
  }

  /** Drags across 60% of the screen, left (forward) or right (back), then lets go. */
  private static void swipe(View view, boolean forward) {
    float step = (forward ? -0.1f : 0.1f) * view.getWidth();
    // Starts three steps to one side of the centre, so six moves end three steps to the other
    // side. On a 720-pixel-wide view going forward, step = -72, x goes from 576 to 144, and 60% of
    // the width is crossed.
    float x = view.getWidth() / 2f - 3 * step;
    float y = view.getHeight() / 2f;
    // Every event carries this down time, so they form one gesture.
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 0; i < 6; i++) {
      // The pause before each move gives the gesture a measurable pace, since each call advances
      // one 50 ms slice.
      idle(16);
      x += step;
      view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void firstStartPlaysTheIntroAndASwipeMovesIt() throws Exception {
    Activity activity = start(false);
    NuxView nux = (NuxView) activity.findViewById(R.id.nux_view);
    assertEquals(LayoutMode.NUX_MODE, mode(activity));
    assertEquals(View.VISIBLE, nux.getVisibility());
    // The icon is drawn in the middle of the screen.
    Bitmap screen = Bitmap.createBitmap(nux.getWidth(), nux.getHeight(), Bitmap.Config.ARGB_8888);
    nux.draw(new Canvas(screen));
    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.nux_icon);
    // The centre pixel of the drawn screen must equal the centre pixel of the decoded icon
    // resource.
    assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), screen.getPixel(nux.getWidth() / 2, nux.getHeight() / 2));

    // The first page plays by itself up to the cut before the second.
    idle(4000);
    // After 4000 ms the intro has stopped by itself at step 7.
    assertEquals(7, nux.animation.currentStep.index);
    swipe(nux, true);
    idle(1000);
    int forward = nux.animation.currentStep.index;
    assertTrue("moved on to " + forward, forward > 8);
    swipe(nux, false);
    int index = forward;
    // Polls for up to 1500 ms and stops as soon as the step index changes from where the forward
    // swipe left it.
    for (int t = 0; t < 1500 && index == forward; t += 50) {
      idle(50);
      index = nux.animation.currentStep.index;
    }
    assertTrue("moved back to " + index, index < forward);
  }

  @Test
  public void theEndOfTheIntroShowsTheChooserFromThenOn() throws Exception {
    Activity activity = start(false);
    NuxView nux = (NuxView) activity.findViewById(R.id.nux_view);
    // Five pages, each played for 4000 ms and then swiped forward. The 2000 ms that follow let the
    // closing animation finish.
    for (int page = 0; page < 5; page++) {
      idle(4000);
      swipe(nux, true);
    }
    idle(2000);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(activity));
    assertTrue(LayoutPrefs.hasCompletedNux());
    assertEquals(View.GONE, nux.getVisibility());
    // The logo has settled home.
    View logo = activity.findViewById(R.id.icon_square);
    assertEquals(1f, logo.getAlpha(), 0f);
    assertEquals(1f, logo.getScaleX(), 0f);

    // Once the intro has been completed, a new start opens the chooser even when false is passed.
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(start(false)));
  }

  @Test
  public void longPressOnTheLogoReplaysTheIntro() throws Exception {
    Activity activity = start(true);
    NuxView nux = (NuxView) activity.findViewById(R.id.nux_view);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, mode(activity));
    assertEquals(View.GONE, nux.getVisibility());

    View logo = activity.findViewById(R.id.icon_square);
    int[] at = new int[2];
    logo.getLocationInWindow(at);
    // The logo's centre in window coordinates, since the events go to the decor view and are
    // routed down from the top of the view tree.
    float x = at[0] + logo.getWidth() / 2f;
    float y = at[1] + logo.getHeight() / 2f;
    View window = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // Holding 800 ms between down and up makes the touch a long press.
    idle(800);
    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    idle(1000);

    assertEquals(LayoutMode.NUX_MODE, mode(activity));
    assertEquals(View.VISIBLE, nux.getVisibility());
    assertEquals(1f, nux.getAlpha(), 0f);
    assertTrue(nux.animation.currentStep.index > 0);
  }
}
