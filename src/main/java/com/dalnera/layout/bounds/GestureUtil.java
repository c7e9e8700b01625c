package com.dalnera.layout.bounds;

import com.facebook.R;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dalnera.layout.LayoutApplication;

public class GestureUtil {
  private static final Class<?> logTag = GestureUtil.class;

  /**
   * Given a {@link MotionEvent} start position, and an {@link MotionEvent} end position,
   * determine if the swipe should be considered horizontal or vertical, based on phone-specific
   * touch parameters.
   */
  public static Axis computeSwipeDirection(MotionEvent start, MotionEvent end) {
    // NONE is returned when either event or the application is null, or when the gesture is no
    // longer than the touch slop.
    Axis retval = Axis.NONE;

    LayoutApplication app = LayoutApplication.getInstance();
    if (start != null && end != null && app != null) {
      int touchSlop;
      try {
        touchSlop = ViewConfiguration.get(app).getScaledTouchSlop();
      } catch (Exception e) {
        // Fall back to the touch slop bundled with the app's resources.
        com.facebook.f.a.a_2.a(logTag,
            "failed to read touch slop from ViewConfiguration: falling back",
            e);
        touchSlop = app.getResources().getDimensionPixelOffset(R.dimen.fallback_touch_slop);
      }

      // Raw coordinates are screen-relative, so a view moving during the gesture doesn't skew the
      // deltas.
      float deltaX = Math.abs(start.getRawX() - end.getRawX());
      float deltaY = Math.abs(start.getRawY() - end.getRawY());

      // Compute the length and angle of the gesture -- if the length isn't above the touch
      // slop, the gesture is too ambiguous to decide.
      float dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      // Angle is 0 to 90 degrees. With dist 0 this is NaN, and the slop check drops it. Example:
      // deltaX 30 and deltaY 40 give dist 50 and about 53 degrees, so Axis.Y.
      float angle = (float) Math.toDegrees(Math.asin(deltaY / dist));

      if (dist > touchSlop) {
        // Exactly 45 degrees counts as horizontal.
        if (angle > 45) {
          retval = Axis.Y;
        } else {
          retval = Axis.X;
        }
      }
    }

    return retval;
  }
}
