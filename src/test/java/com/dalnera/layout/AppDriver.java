/*
 * Builds a folder of four coloured 4:3 JPEGs, starts LayoutActivity on it through AppRun, and
 * drives the window with synthetic taps, drags, pinches and photo selections. Each gesture is
 * followed by settle, which moves the main looper clock in 50 ms steps and dispatches a draw each
 * step. screen draws the decor view into a bitmap, so colourAt and near can check what is shown.
 */
package com.dalnera.layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.gallery.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Starts the app on a folder of generated photos, as StartLayout does, and drives it by touch. */
public final class AppDriver {
    /** Colours of the generated photos, in the order the gallery shows them (newest first). */
    public static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    public final LayoutActivity activity;
    public final File photos;

    private AppDriver(LayoutActivity activity, File photos) {
        this.activity = activity;
        this.photos = photos;
    }

    /** Photos of 4:3, each one colour with a white block in its top-left quarter. */
    public static AppDriver start(Intent intent) throws IOException {
        // Each start writes its photos under DCIM in a new temporary folder, so runs share no
        // files.
        File photos = Files.createTempDirectory("photos").toFile();
        for (int i = 0; i < COLOURS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLOURS[i]);
            Paint white = new Paint();
            white.setColor(Color.WHITE);
            // The white block covers the top-left quarter: 200 of 400 pixels wide and 150 of 300
            // high.
            canvas.drawRect(0, 0, 200, 150, white);
            File file = new File(photos, "DCIM/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Photo i is dated i + 1 minutes ago, so p0 is the newest and the gallery order
            // matches COLOURS.
            file.setLastModified(System.currentTimeMillis() - 60000L * (i + 1));
        }
        LayoutActivity activity;
        try {
            // Passing true skips the first-run intro; reflection errors from AppRun become test
            // failures.
            activity = AppRun.start(photos, intent, true).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppDriver app = new AppDriver(activity, photos);
        app.settle(2000);
        return app;
    }

    public static AppDriver start() throws IOException {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Lets the clock and the background work run. Robolectric's window draws no frames, so each
     * step tells the draw listeners of a frame, as a device's draw pass would.
     */
    public void settle(int millis) {
        // The loop moves in whole 50 ms steps and rounds up: settle(75) runs two steps, 100 ms in
        // all.
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public LayoutMode mode() {
        return LayoutServices.get(activity).getModeController().currentState;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** Taps the gallery's first n photos. */
    public void selectPhotos(int n) {
        List<PhotoView> tiles = new ArrayList<PhotoView>();
        // Only tiles on screen are collected, in view-tree order. If n is larger than their count,
        // get throws IndexOutOfBoundsException.
        collect(activity.findViewById(com.facebook.R.id.gallery_pager), PhotoView.class, tiles);
        for (int i = 0; i < n; i++) {
            tiles.get(i).performClick();
            settle(100);
        }
        settle(1500);
    }

    public static <T> void collect(View view, Class<T> type, List<T> out) {
        // isShown also checks ancestors, so views under a hidden parent are visited but never
        // added.
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Window point at the fractions fx, fy of the view. */
    public static float[] at(View view, float fx, float fy) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float sx = 1;
        float sy = 1;
        // getWidth and getHeight are unscaled, so the scale of the view and of every ancestor view
        // is multiplied in. For example, a 100 px wide view under a parent scaled 0.5 spans 50
        // window pixels, and fx 0.5 lands 25 px from its left edge.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            sx *= v.getScaleX();
            sy *= v.getScaleY();
        }
        return new float[] {loc[0] + view.getWidth() * sx * fx, loc[1] + view.getHeight() * sy * fy};
    }

    private long downTime;

    public void touch(int action, float[] p) {
        // downTime is kept from the last ACTION_DOWN, so every later event of the same gesture
        // carries it.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, p[0], p[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(View view) {
        tap(at(view, 0.5f, 0.5f));
    }

    public void tap(float[] p) {
        touch(MotionEvent.ACTION_DOWN, p);
        // Down and up are only 50 ms apart, so the gesture stays a tap; the 800 ms afterwards lets
        // its effect play out.
        settle(50);
        touch(MotionEvent.ACTION_UP, p);
        settle(800);
    }

    /** Presses at from, holds for holdMillis, moves to `to` in steps and lets go. */
    public void drag(float[] from, float[] to, int holdMillis, Runnable beforeRelease) {
        touch(MotionEvent.ACTION_DOWN, from);
        // Holding for holdMillis before the first move lets a long press begin a drag when the
        // hold is long enough.
        settle(holdMillis);
        for (int i = 1; i <= 10; i++) {
            // The finger moves in ten equal steps with 20 ms between them. For example, going from
            // x 100 to x 200 passes through 110, 120, ... and ends at 200.
            touch(MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * i / 10,
                    from[1] + (to[1] - from[1]) * i / 10});
            settle(20);
        }
        // A device draws frames while the finger moves; the drag overlay paints the dragged cell.
        screen();
        // beforeRelease runs while the finger is still down, so a test can inspect the screen
        // mid-drag.
        if (beforeRelease != null) {
            beforeRelease.run();
        }
        touch(MotionEvent.ACTION_UP, to);
        settle(1000);
    }

    /** Two fingers about the view's centre, from `from` to `to` pixels apart. */
    public void pinch(View view, float from, float to) {
        float[] c = at(view, 0.5f, 0.5f);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
        }
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 12; step++) {
            // Step 0 puts the first finger down and step 1 adds the second, both at spread from.
            // The spread then grows by a tenth per step, reaches to at step 11 and holds there at
            // step 12. For example, from 100 to 300 gives 100 + 200 * 5 / 10 = 200 at step 6.
            float spread = from + (to - from) * Math.max(0, Math.min(10, step - 1)) / 10f;
            coords[0].x = c[0] - spread / 2;
            coords[1].x = c[0] + spread / 2;
            coords[0].y = coords[1].y = c[1];
            // Shifting 1 into the pointer index bits marks pointer index 1 as the one going down
            // or up.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 12 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    step == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
            settle(20);
        }
        touch(MotionEvent.ACTION_UP, new float[] {coords[0].x, coords[0].y});
        settle(300);
    }

    /** The window's colour at the fractions fx, fy of the view. */
    public int colourAt(View view, float fx, float fy) {
        float[] p = at(view, fx, fy);
        // Each call redraws the whole window; at turns the fractions into window pixels, which are
        // truncated to ints.
        return screen().getPixel((int) p[0], (int) p[1]);
    }

    /** True when the two colours differ by at most 40 in each channel (JPEG and filtering). */
    public static boolean near(int colour, int expected) {
        // For example, a pixel read as (220, 30, 25) is near Color.RED (255, 0, 0), since the
        // differences of 35, 30 and 25 are all within 40.
        return Math.abs(Color.red(colour) - Color.red(expected)) <= 40
                && Math.abs(Color.green(colour) - Color.green(expected)) <= 40
                && Math.abs(Color.blue(colour) - Color.blue(expected)) <= 40;
    }

    public Bitmap screen() {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view is drawn straight into the bitmap's canvas, so the image reflects the
        // current layout without waiting for a frame.
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
