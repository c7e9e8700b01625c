/*
 * Builds a scripted intro animation as a chain of keyframe scenes on top of LayoutAnimator, with
 * buildKeyframes laying every element out against the bounds it is given. Apart from the first
 * scene, each is made by copyScene, which copies all elements of the scene before it and registers
 * the new one through addScene. Later steps therefore only edit what changes, and anything added
 * once is carried forward. Titles are added one width off to the right and slid across by −width,
 * and five progress dots mark the current step by alpha. Bitmaps and title strings are looked up
 * by string key and read once per resource id through two caches, and all sizes are given in dp
 * and converted by toPixels.
 */
package com.dalnera.layout.nux;

import com.facebook.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalnera.layout.animation.LayoutAnimator;
import com.dalnera.layout.animation.LayoutElement;
import com.dalnera.layout.animation.Scene;
import com.dalnera.layout.animation.SpringInterpolator;

import java.util.HashMap;

public final class NuxIntroAnimation extends LayoutAnimator {
    /**
     * Taken from the superclass context as the constructor's last step; toPixels, loadBitmap and
     * loadTitle all read it, so none of them may run before construction finishes.
     */
    private final Resources resources;
    /**
     * Maps element tags to drawable ids; several tags may share an id, as check_1 to check_3 do,
     * and such tags then share one decoded bitmap through bitmapCache.
     */
    private final HashMap<String, Integer> drawableIds;
    private final HashMap<String, Integer> titleIds;
    /**
     * Keyed by resource id rather than by tag, so one decode serves every tag mapped to the same
     * drawable; entries are never removed and live as long as this object.
     */
    private final HashMap<Integer, Bitmap> bitmapCache;
    /**
     * Same scheme as bitmapCache, for the title strings read by loadTitle.
     */
    private final HashMap<Integer, String> stringCache;

    /**
     * Static, so shared by every instance; the short fade in sceneCopy103 is the only scene that
     * uses it.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * The three spring interpolators differ only in the two arguments given to
     * SpringInterpolator.create. A scene picks one by assigning its interpolator field, and
     * because copyScene carries over elements only, a scene that never assigns one keeps the
     * default of a new Scene.
     */
    private static final Interpolator dampedSpringInterpolator = SpringInterpolator.create(20.0f, 6.0f);
    private static final Interpolator wobbleInterpolator = SpringInterpolator.create(40.0f, 5.0f);
    private static final Interpolator settleInterpolator = SpringInterpolator.create(30.0f, 8.0f);

    /**
     * Only fills the lookup tables; nothing is decoded or read until buildKeyframes calls
     * loadBitmap and loadTitle.
     */
    public NuxIntroAnimation(Context context) {
        super(context);
        this.drawableIds = new HashMap<String, Integer>();
        this.drawableIds.put("icon", R.drawable.nux_icon);
        this.drawableIds.put("logo", R.drawable.nux_logo);
        this.drawableIds.put("edit_1", R.drawable.nux_edit_1);
        this.drawableIds.put("edit_2", R.drawable.nux_edit_2);
        this.drawableIds.put("edit_3", R.drawable.nux_edit_3);
        this.drawableIds.put("check_1", R.drawable.nux_selected_check);
        this.drawableIds.put("check_2", R.drawable.nux_selected_check);
        this.drawableIds.put("check_3", R.drawable.nux_selected_check);
        this.drawableIds.put("touch_point", R.drawable.nux_finger_press);
        this.drawableIds.put("splash_1", R.drawable.nux_dylan);
        this.drawableIds.put("splash_2", R.drawable.nux_eva);
        this.drawableIds.put("splash_3", R.drawable.nux_sample_7);
        this.drawableIds.put("splash_4", R.drawable.nux_alexis_cropped);
        this.drawableIds.put("splash_5", R.drawable.nux_sample_9);
        this.drawableIds.put("splash_6", R.drawable.nux_sample_13);
        this.drawableIds.put("splash_7", R.drawable.nux_sample_6);
        this.drawableIds.put("splash_8", R.drawable.nux_sample_11);
        this.titleIds = new HashMap<String, Integer>();
        this.titleIds.put("title_1", R.string.nux_title_1);
        this.titleIds.put("title_2", R.string.nux_title_2);
        this.titleIds.put("title_3", R.string.nux_title_3);
        this.titleIds.put("title_4", R.string.nux_title_4);
        this.titleIds.put("title_5", R.string.nux_title_5);
        this.bitmapCache = new HashMap<Integer, Bitmap>();
        this.stringCache = new HashMap<Integer, String>();
        this.resources = this.context.getResources();
    }

    /**
     * Scenes must be built strictly in this order, because each getElement call relies on the tag
     * having been added to that scene or to one it was copied from. width and bottom are the size
     * of bounds, not its position, so all layout uses an origin of 0,0.
     */
    public final void buildKeyframes(android.graphics.Rect bounds) {
        float width = (float) bounds.width();
        float bottom = (float) bounds.height();
        // Shared by all five titles; at density 3.0, 16 dp is 48 px.
        float titleTextSize = toPixels(16.0f);

        Scene scene1 = new Scene();
        addScene(scene1);

        LayoutElement background = newLayer("background");
        background.setBounds(0.0f, 0.0f, width, bottom);
        background.setTextColor(Color.WHITE);
        scene1.addElement(background);

        LayoutElement icon = new LayoutElement("icon");
        icon.setBitmap(loadBitmap("icon"));
        // A square of half the width, 540 by 540 on a 1080 px wide screen, which is then centred
        // in the full bounds.
        icon.setBounds(0.0f, 0.0f, 0.5f * width, 0.5f * width);
        icon.centerIn(width, bottom);
        icon.alpha = 1.0f;
        scene1.addElement(icon);

        LayoutElement logo = new LayoutElement("logo");
        logo.setBitmap(loadBitmap("logo"));
        float logoWidth = logo.getWidth();
        // Scales the logo by the ratio of 1.08 × icon width to its own bitmap width; a 540 px icon
        // and a 400 px bitmap give 583.2 / 400 = 1.458.
        logo.scale((icon.getWidth() * 1.08f) / logoWidth);
        logo.centerIn(width, bottom);
        // Placed 30 dp below the centred icon and left invisible; scene3 moves both so that they
        // are centred as one block.
        logo.setTop(icon.bottom + toPixels(30.0f));
        logo.alpha = 0.0f;
        scene1.addElement(logo);

        // Row of progress dots near the bottom edge
        float dotSize = toPixels(7.0f);
        float dotGap = toPixels(9.0f);
        float dotsMargin = toPixels(20.0f);
        // Five dots and four gaps, 5 × 7 + 4 × 9 = 71 dp, so the whole row can be centred before
        // the individual dots exist.
        float dotRowWidth = (5.0f * dotSize) + (4.0f * dotGap);
        // Never added to a scene; it only supplies the row's left and top after being centred on
        // the background and placed below it with a negative margin.
        LayoutElement progressDot = new LayoutElement();
        progressDot.setBounds(0.0f, 0.0f, dotRowWidth, dotSize);
        progressDot.centerOn(background);
        progressDot.placeBelow(background, -dotsMargin);
        float dotLeft = progressDot.left;
        float top = progressDot.top;
        // Creates progress_dot_1 to progress_dot_5 at alpha 0; each starts at the previous dot's
        // right edge plus the gap, so the last one ends 71 dp from the first left.
        for (int i = 1; i < 6; i++) {
            LayoutElement progressDot0 = newLayer("progress_dot_" + i);
            progressDot0.setTextColor(Color.BLACK);
            progressDot0.alpha = 0.0f;
            progressDot0.cornerRadius = dotSize;
            progressDot0.setBounds(0.0f, 0.0f, dotSize, dotSize);
            progressDot0.setLeftTop(dotLeft, top);
            scene1.addElement(progressDot0);
            dotLeft = progressDot0.right + dotGap;
        }

        // A 1 ms first scene, followed by scene2, an unchanged copy that lasts 500 ms.
        scene1.duration = 1L;

        Scene scene2 = copyScene(scene1);
        scene2.duration = 500L;

        // Centres icon, logo and the 40 dp gap vertically as one block: with a 1920 px height, a
        // 540 px icon, a 100 px logo and a 120 px gap the block is 760 px, so the icon top is 960
        // − 380 = 580 and the logo top is 580 + 540 + 120 = 1240.
        Scene scene3 = copyScene(scene2);
        LayoutElement icon2 = scene3.getElement("icon");
        LayoutElement logo2 = scene3.getElement("logo");
        float logoGap = toPixels(40.0f);
        float blockHeight = icon2.getHeight() + logo2.getHeight() + logoGap;
        icon2.setLeftTop(icon2.left, (bottom / 2.0f) - (blockHeight / 2.0f));
        logo2.alpha = 1.0f;
        logo2.setLeftTop(logo2.left, icon2.bottom + logoGap);

        float sideMargin = toPixels(40.0f);
        float editGap = toPixels(3.0f);
        float backgroundWidth = background.getWidth();
        float tileGaps = 2.0f * editGap;
        // Three square tiles fill the width less two side margins and two gaps; at 1080 px wide
        // and density 3 that is (1080 − 240 − 18) / 3 = 274 px.
        float tileSize = (backgroundWidth - (2.0f * sideMargin) - tileGaps) / 3.0f;
        LayoutElement l1b = newLayer("edit_2");
        l1b.setBitmap(loadBitmap("edit_2"));
        l1b.setBounds(0.0f, 0.0f, tileSize, tileSize);
        l1b.centerIn(width, bottom);
        // The middle tile is centred and then pushed one full width to the right, off screen;
        // edit_1 and edit_3 are laid out beside it, so all three arrive together when scene5
        // translates them by −width.
        l1b.translate(width, 0.0f);
        LayoutElement l1a = newLayer("edit_1");
        l1a.setBitmap(loadBitmap("edit_1"));
        l1a.setBounds(0.0f, 0.0f, tileSize, tileSize);
        l1a.setLeftTop(l1b.left - tileSize - editGap, l1b.top);
        LayoutElement l1c = newLayer("edit_3");
        l1c.setBitmap(loadBitmap("edit_3"));
        l1c.setBounds(0.0f, 0.0f, tileSize, tileSize);
        l1c.setLeftTop(editGap + l1b.right, l1b.top);
        scene3.addElements(l1a, l1b, l1c);

        // copy and copy2 are copies of edit_1 that are never added to a scene; they work out the
        // stacked column that the tiles take in sceneCopy8, and copy.top becomes the bottom of the
        // title area.
        LayoutElement copy = l1a.copy();
        LayoutElement copy2 = l1a.copy();
        // Half the horizontal room left after one tile and both side margins: with the numbers
        // above, (1080 − 274 − 240) / 2 = 283. The two shifts then apply it to the left and right
        // edges with opposite signs.
        float width6 = (background.getWidth() - copy.getWidth() - sideMargin * 2.0f) / 2.0f;
        float f21 = -width6;
        copy.shiftLeft(f21).shiftRight(width6);
        copy2.shiftLeft(f21).shiftRight(width6);
        // stripHeight is a third of the width measured after the shifts, and height is what comes
        // off both top and bottom to reach it, half of the tile height minus stripHeight.
        float stripHeight = copy.getWidth() / 3.0f;
        float height = (copy.getHeight() - stripHeight) / 2.0f;
        copy.shiftTop(height).shiftBottom(-height);
        copy2.shiftTop(height).shiftBottom(-height);
        // copy2 is centred in the bounds and copy sits directly above it, the same arrangement e2
        // and e1 take in sceneCopy8.
        copy2.centerIn(width, bottom);
        copy.setLeftTop(copy2.left, copy2.top - copy.getHeight());

        // Never added to a scene; it covers the background from its top down to the top of the
        // stacked column and serves only as the centring target for every title.
        LayoutElement l2a = newLayer("title_centering");
        l2a.setBoundsFrom(background);
        l2a.bottom = copy.top;
        float f5 = width / 8.0f;
        LayoutElement l2ba = newLayer("title_1");
        l2ba.setText(loadTitle("title_1"));
        l2ba.setTextSize(titleTextSize);
        l2ba.setTextColor(Color.BLACK);
        // Spans one eighth to seven eighths of the width with zero height, is centred on
        // title_centering, then moved one width right; each title is added this way in the scene
        // that brings the previous title in, and the next title step translates it by −width.
        l2ba.setBounds(f5, 0.0f, width - f5, 0.0f);
        l2ba.centerOn(l2a);
        l2ba.translate(width, 0.0f);
        scene3.addElement(l2ba);

        scene3.interpolator = settleInterpolator;
        scene3.duration = 1000L;

        Scene scene4 = copyScene(scene3);
        scene4.duration = 500L;

        // Moves everything by one width to the left: icon and logo leave the screen while title_1
        // and the three tiles, which sat one width to the right, arrive in place.
        Scene scene5 = copyScene(scene4);
        LayoutElement element11 = scene5.getElement("icon");
        element11.translate(-width, 0.0f);
        LayoutElement logo1 = scene5.getElement("logo");
        logo1.translate(-width, 0.0f);
        LayoutElement title1 = scene5.getElement("title_1");
        title1.translate(-width, 0.0f);
        LayoutElement edit_1 = scene5.getElement("edit_1");
        LayoutElement edit_2 = scene5.getElement("edit_2");
        LayoutElement edit_3 = scene5.getElement("edit_3");
        edit_1.translate(-width, 0.0f);
        edit_2.translate(-width, 0.0f);
        edit_3.translate(-width, 0.0f);

        // Three black overlays start at alpha 0 over the tiles; addSelectionStep then adds
        // elements under the same overlay tags at alpha 0.5 with the tiles' bounds.
        LayoutElement overlay1 = newLayer("overlay_1");
        overlay1.setTextColor(Color.BLACK);
        overlay1.setBoundsFrom(edit_1);
        overlay1.alpha = 0.0f;
        scene5.addElement(overlay1);
        LayoutElement overlay2 = newLayer("overlay_2");
        overlay2.setTextColor(Color.BLACK);
        overlay2.setBoundsFrom(edit_2);
        overlay2.alpha = 0.0f;
        scene5.addElement(overlay2);
        LayoutElement overlay3 = newLayer("overlay_3");
        overlay3.setTextColor(Color.BLACK);
        overlay3.setBoundsFrom(edit_3);
        overlay3.alpha = 0.0f;
        scene5.addElement(overlay3);

        LayoutElement l3a = newLayer("title_2");
        l3a.setText(loadTitle("title_2"));
        l3a.setTextSize(titleTextSize);
        l3a.setTextColor(Color.BLACK);
        float f27 = width / 8.0f;
        l3a.setBounds(f27, 0.0f, width - f27, 0.0f);
        l3a.centerOn(l2a);
        l3a.translate(width, 0.0f);
        scene5.addElement(l3a);

        // Dims all five dots to 0.15 and raises the first to 0.38; each later step that brings in
        // a new title moves the 0.38 to the next dot and drops the one before back to 0.15.
        dimProgressDots(scene5);
        scene5.getElement("progress_dot_1").alpha = 0.38f;
        scene5.duration = 700L;
        scene5.interpolator = dampedSpringInterpolator;

        // Three 200 ms steps, one per tile, each copying the scene before it and adding that
        // tile's half-transparent overlay and its check mark.
        Scene scene6 = addSelectionStep(scene5, "overlay_1", "check_1", "edit_1");
        scene6.duration = 200L;
        Scene scene7 = addSelectionStep(scene6, "overlay_2", "check_2", "edit_2");
        scene7.duration = 200L;
        Scene scene8 = addSelectionStep(scene7, "overlay_3", "check_3", "edit_3");
        scene8.duration = 200L;
        // scene8 was copied from scene7, but its previous field is pointed back at scene5.
        scene8.previous = scene5;

        // Slides title_1 out and title_2 in, and lays the tiles out again as the narrow stacked
        // column worked out with copy and copy2: edit_2 centred, edit_1 directly above it and
        // edit_3 directly below.
        Scene sceneCopy8 = copyScene(scene8);
        LayoutElement title2b = sceneCopy8.getElement("title_2");
        title2b.translate(-width, 0.0f);
        LayoutElement title1b = sceneCopy8.getElement("title_1");
        title1b.translate(-width, 0.0f);

        LayoutElement e1 = sceneCopy8.getElement("edit_1");
        LayoutElement e2 = sceneCopy8.getElement("edit_2");
        LayoutElement e3 = sceneCopy8.getElement("edit_3");
        e1.shiftLeft(f21).shiftRight(width6);
        e2.shiftLeft(f21).shiftRight(width6);
        e3.shiftLeft(f21).shiftRight(width6);
        e1.shiftTop(height).shiftBottom(-height);
        e2.shiftTop(height).shiftBottom(-height);
        e3.shiftTop(height).shiftBottom(-height);
        e2.centerIn(width, bottom);
        e1.setLeftTop(e2.left, e2.top - e1.getHeight());
        e3.setLeftTop(e2.left, e2.bottom);

        // Overlays follow their tiles to the new bounds and fade back to 0; the checks are placed
        // against their tiles again with the same −4 dp offsets and hidden as well.
        LayoutElement overlay_1b = sceneCopy8.getElement("overlay_1");
        overlay_1b.setBoundsFrom(e1).alpha = 0.0f;
        LayoutElement overlay_2b = sceneCopy8.getElement("overlay_2");
        overlay_2b.setBoundsFrom(e2).alpha = 0.0f;
        LayoutElement overlay_3b = sceneCopy8.getElement("overlay_3");
        overlay_3b.setBoundsFrom(e3).alpha = 0.0f;

        LayoutElement check1 = sceneCopy8.getElement("check_1");
        check1.placeBelowAligned(e1, -toPixels(4.0f), -toPixels(4.0f)).alpha = 0.0f;
        LayoutElement check2 = sceneCopy8.getElement("check_2");
        check2.placeBelowAligned(e2, -toPixels(4.0f), -toPixels(4.0f)).alpha = 0.0f;
        LayoutElement check3 = sceneCopy8.getElement("check_3");
        check3.placeBelowAligned(e3, -toPixels(4.0f), -toPixels(4.0f)).alpha = 0.0f;

        // swapElement is applied to each tile together with its overlay and check, in the tile
        // order 1, 3, 2.
        sceneCopy8.swapElement("edit_1");
        sceneCopy8.swapElement("overlay_1");
        sceneCopy8.swapElement("check_1");
        sceneCopy8.swapElement("edit_3");
        sceneCopy8.swapElement("overlay_3");
        sceneCopy8.swapElement("check_3");
        sceneCopy8.swapElement("edit_2");
        sceneCopy8.swapElement("overlay_2");
        sceneCopy8.swapElement("check_2");

        LayoutElement title3 = newLayer("title_3");
        title3.setText(loadTitle("title_3"));
        title3.setTextSize(titleTextSize);
        title3.setTextColor(Color.BLACK);
        float f42 = width / 8.0f;
        title3.setBounds(f42, 0.0f, width - f42, 0.0f);
        title3.centerOn(l2a);
        title3.translate(width, 0.0f);
        sceneCopy8.addElement(title3);

        // Added at alpha 0 and scale 1.5, centred on the middle tile.
        LayoutElement touchPoint = newLayer("touch_point");
        touchPoint.setBitmap(loadBitmap("touch_point"));
        touchPoint.setBounds(0.0f, 0.0f, toPixels(48.0f), toPixels(48.0f));
        touchPoint.centerOn(e2);
        touchPoint.alpha = 0.0f;
        sceneCopy8.addElement(touchPoint.scale(1.5f));

        sceneCopy8.getElement("progress_dot_1").alpha = 0.15f;
        sceneCopy8.getElement("progress_dot_2").alpha = 0.38f;
        sceneCopy8.hideElement("icon");
        sceneCopy8.hideElement("logo");
        // Zero duration for the step change itself; the scenes that follow carry the motion.
        sceneCopy8.duration = 0L;

        // Adds a visible touch_point at scale 1.0 on the middle tile under the same tag, shown
        // over 500 ms with the damped spring.
        Scene sceneCopy15 = copyScene(sceneCopy8);
        LayoutElement touchPointSp = newLayer("touch_point");
        touchPointSp.setBitmap(loadBitmap("touch_point"));
        touchPointSp.setBounds(0.0f, 0.0f, toPixels(48.0f), toPixels(48.0f));
        touchPointSp.centerOn(e2);
        touchPointSp.alpha = 1.0f;
        sceneCopy15.addElement(touchPointSp.scale(1.0f));
        sceneCopy15.duration = 500L;
        sceneCopy15.interpolator = dampedSpringInterpolator;

        Scene sceneCopy16 = copyScene(sceneCopy15);
        // Enlarges edit_2 by a factor of 1.2 and adds a white swap_overlay at alpha 0 that takes
        // edit_3's bounds.
        LayoutElement layerByTag16 = sceneCopy16.swapElement("edit_2");
        layerByTag16.scale(1.2f);
        sceneCopy16.swapElement("touch_point");
        LayoutElement swapOverlay = newLayer("swap_overlay");
        swapOverlay.setTextColor(Color.WHITE);
        swapOverlay.alpha = 0.0f;
        sceneCopy16.addElement(swapOverlay.setBoundsFrom(sceneCopy16.getElement("edit_3")));
        sceneCopy16.duration = 500L;
        sceneCopy16.interpolator = settleInterpolator;

        Scene sceneCopy19 = copyScene(sceneCopy16);
        // Moves edit_2 50 dp down, keeps the touch point centred on it and raises swap_overlay to
        // half alpha.
        LayoutElement editTranslated = sceneCopy19.getElement("edit_2").translate(0.0f, toPixels(50.0f));
        sceneCopy19.getElement("touch_point").centerOn(editTranslated);
        sceneCopy19.getElement("swap_overlay").alpha = 0.5f;
        sceneCopy19.swapElement("edit_2");
        sceneCopy19.swapElement("touch_point");
        sceneCopy19.duration = 500L;
        sceneCopy19.interpolator = settleInterpolator;

        // Completes the swap of the lower two tiles: edit_2 takes edit_3's bounds, and edit_3
        // moves up by its own height, which lands its top where edit_2's top was, since in the
        // column edit_3's top was edit_2's bottom. The touch point and swap overlay fade out.
        Scene sceneCopy23 = copyScene(sceneCopy19);
        sceneCopy23.previous = scene5;
        LayoutElement edit_3_23 = sceneCopy23.getElement("edit_3");
        LayoutElement edit_2_23 = sceneCopy23.getElement("edit_2").setBoundsFrom(edit_3_23);
        sceneCopy23.getElement("touch_point").centerOn(edit_2_23).alpha = 0.0f;
        LayoutElement swapOverlay24 = sceneCopy23.getElement("swap_overlay");
        swapOverlay24.alpha = 0.0f;
        edit_3_23.translate(0.0f, -edit_3_23.getHeight());
        sceneCopy23.duration = 500L;
        sceneCopy23.interpolator = settleInterpolator;

        // Slides title_2 out and title_3 in, adds title_4 off to the right, advances the dots to
        // the third and hides title_1, which is already off screen.
        Scene sceneCopy25 = copyScene(sceneCopy23);
        LayoutElement title3_25 = sceneCopy25.getElement("title_3");
        title3_25.translate(-width, 0.0f);
        LayoutElement title2_25 = sceneCopy25.getElement("title_2");
        title2_25.translate(-width, 0.0f);
        LayoutElement title4 = newLayer("title_4");
        title4.setText(loadTitle("title_4"));
        title4.setTextSize(titleTextSize);
        title4.setTextColor(Color.BLACK);
        float f86 = width / 8.0f;
        title4.setBounds(f86, 0.0f, width - f86, 0.0f);
        title4.centerOn(l2a);
        title4.translate(width, 0.0f);
        sceneCopy25.addElement(title4);

        // Read once here and used for both drag bars.
        int highlightColor = this.resources.getColor(R.color.highlight_blue);
        LayoutElement editIcon1 = sceneCopy25.getElement("edit_1");
        // A 120 by 6 dp bar whose corner radius equals its height, centred on edit_1 and placed 3
        // dp below it, hidden until sceneCopy38 raises its alpha.
        LayoutElement dragBar1 = newLayer("drag_bar_1");
        dragBar1.setTextColor(highlightColor);
        dragBar1.setBounds(0.0f, 0.0f, toPixels(120.0f), toPixels(6.0f));
        dragBar1.cornerRadius = toPixels(6.0f);
        dragBar1.centerOn(editIcon1);
        dragBar1.placeBelow(editIcon1, toPixels(3.0f));
        dragBar1.alpha = 0.0f;
        sceneCopy25.addElement(dragBar1);

        sceneCopy25.getElement("progress_dot_2").alpha = 0.15f;
        sceneCopy25.getElement("progress_dot_3").alpha = 0.38f;
        sceneCopy25.hideElement("title_1");
        sceneCopy25.duration = 0L;

        Scene sceneCopy38 = copyScene(sceneCopy25);
        sceneCopy38.getElement("drag_bar_1").alpha = 1.0f;
        sceneCopy38.duration = 300L;
        sceneCopy38.interpolator = settleInterpolator;

        Scene sceneCopy41 = copyScene(sceneCopy38);
        // Shifts edit_1's bottom edge and edit_3's top edge by 10 dp, and moves the bar down by
        // the same 10 dp so it keeps its place under edit_1.
        sceneCopy41.getElement("edit_1").shiftBottom(toPixels(10.0f));
        sceneCopy41.getElement("edit_3").shiftTop(toPixels(10.0f));
        sceneCopy41.getElement("drag_bar_1").translate(0.0f, toPixels(10.0f));

        LayoutElement editIcon3 = sceneCopy41.getElement("edit_3");
        LayoutElement dragBar2 = newLayer("drag_bar_2");
        dragBar2.setTextColor(highlightColor);
        dragBar2.setBounds(0.0f, 0.0f, toPixels(120.0f), toPixels(6.0f));
        dragBar2.cornerRadius = toPixels(6.0f);
        dragBar2.centerOn(editIcon3);
        dragBar2.placeBelow(editIcon3, toPixels(3.0f));
        dragBar2.alpha = 0.0f;
        sceneCopy41.addElement(dragBar2);
        sceneCopy41.duration = 700L;
        sceneCopy41.interpolator = settleInterpolator;

        // drag_bar_2 takes over from drag_bar_1 over 300 ms.
        Scene sceneCopy48 = copyScene(sceneCopy41);
        sceneCopy48.getElement("drag_bar_1").alpha = 0.0f;
        sceneCopy48.getElement("drag_bar_2").alpha = 1.0f;
        sceneCopy48.duration = 300L;
        sceneCopy48.interpolator = settleInterpolator;

        Scene sceneCopy51 = copyScene(sceneCopy48);
        // edit_3's bottom and edit_2's top edges shift by 50 dp with the bar, then by −60 dp in
        // sceneCopy55, a net −10 dp that offsets the +10 dp applied in sceneCopy41.
        sceneCopy51.getElement("edit_3").shiftBottom(toPixels(50.0f));
        sceneCopy51.getElement("edit_2").shiftTop(toPixels(50.0f));
        sceneCopy51.getElement("drag_bar_2").translate(0.0f, toPixels(50.0f));
        sceneCopy51.duration = 800L;
        sceneCopy51.interpolator = settleInterpolator;

        Scene sceneCopy55 = copyScene(sceneCopy51);
        sceneCopy55.getElement("edit_3").shiftBottom(-toPixels(60.0f));
        sceneCopy55.getElement("edit_2").shiftTop(-toPixels(60.0f));
        sceneCopy55.getElement("drag_bar_2").translate(0.0f, -toPixels(60.0f));
        sceneCopy55.duration = 700L;
        sceneCopy55.interpolator = settleInterpolator;

        Scene sceneCopy59 = copyScene(sceneCopy55);
        // Points the previous field at sceneCopy8 and fades drag_bar_2 out.
        sceneCopy59.previous = sceneCopy8;
        sceneCopy59.getElement("drag_bar_2").alpha = 0.0f;
        sceneCopy59.duration = 300L;
        sceneCopy59.interpolator = settleInterpolator;

        Scene sceneCopy61 = copyScene(sceneCopy59);
        // Slides title_3 out and title_4 in, moves the bright dot to the fourth and hides title_2.
        sceneCopy61.getElement("title_4").translate(-width, 0.0f);
        sceneCopy61.getElement("title_3").translate(-width, 0.0f);
        sceneCopy61.getElement("progress_dot_3").alpha = 0.15f;
        sceneCopy61.getElement("progress_dot_4").alpha = 0.38f;
        sceneCopy61.hideElement("title_2");
        sceneCopy61.duration = 0L;

        Scene sceneCopy64 = copyScene(sceneCopy61);
        // Sets the mirrored or flipped flag on one tile per 700 ms scene, edit_1, then edit_2,
        // then edit_3.
        sceneCopy64.getElement("edit_1").mirrored = true;
        sceneCopy64.duration = 700L;

        Scene sceneCopy67 = copyScene(sceneCopy64);
        sceneCopy67.getElement("edit_2").mirrored = true;
        sceneCopy67.duration = 700L;

        Scene sceneCopy70 = copyScene(sceneCopy67);
        sceneCopy70.getElement("edit_3").flipped = true;
        sceneCopy70.duration = 700L;

        Scene sceneCopy73 = copyScene(sceneCopy70);
        // Clears the flags on edit_1 and edit_3, leaving edit_2 mirrored, and points previous at
        // sceneCopy25.
        sceneCopy73.previous = sceneCopy25;
        sceneCopy73.getElement("edit_1").mirrored = false;
        sceneCopy73.getElement("edit_3").flipped = false;
        sceneCopy73.duration = 700L;

        LayoutElement bgRef = sceneCopy73.getElement("background");
        // A black layer over the full background and eight photos, all at alpha 0, laid out at
        // 0.75 scale by layoutSplashes.
        LayoutElement splashBg = newLayer("splash_background");
        splashBg.setTextColor(Color.BLACK);
        splashBg.setBoundsFrom(bgRef);
        splashBg.alpha = 0.0f;
        sceneCopy73.addElement(splashBg);

        LayoutElement sp1 = newLayer("splash_1");
        sp1.setBitmap(loadBitmap("splash_1"));
        sp1.alpha = 0.0f;
        sceneCopy73.addElement(sp1);
        LayoutElement sp2 = newLayer("splash_2");
        sp2.setBitmap(loadBitmap("splash_2"));
        sp2.alpha = 0.0f;
        sceneCopy73.addElement(sp2);
        LayoutElement sp3 = newLayer("splash_3");
        sp3.setBitmap(loadBitmap("splash_3"));
        sp3.alpha = 0.0f;
        sceneCopy73.addElement(sp3);
        LayoutElement sp4 = newLayer("splash_4");
        sp4.setBitmap(loadBitmap("splash_4"));
        sp4.alpha = 0.0f;
        sceneCopy73.addElement(sp4);
        LayoutElement sp5 = newLayer("splash_5");
        sp5.setBitmap(loadBitmap("splash_5"));
        sp5.alpha = 0.0f;
        sceneCopy73.addElement(sp5);
        LayoutElement sp6 = newLayer("splash_6");
        sp6.setBitmap(loadBitmap("splash_6"));
        sp6.alpha = 0.0f;
        sceneCopy73.addElement(sp6);
        LayoutElement sp7 = newLayer("splash_7");
        sp7.setBitmap(loadBitmap("splash_7"));
        sp7.alpha = 0.0f;
        sceneCopy73.addElement(sp7);
        LayoutElement sp8 = newLayer("splash_8");
        sp8.setBitmap(loadBitmap("splash_8"));
        sp8.alpha = 0.0f;
        sceneCopy73.addElement(sp8);

        // Half the background width, 540 px on a 1080 px screen; both layoutSplashes passes and
        // the final tile scale are based on it.
        float splashSize = bgRef.getWidth() / 2.0f;
        layoutSplashes(sceneCopy73, splashBg, splashSize, 0.75f);
        sceneCopy73.duration = 700L;

        // Zero-length step change that moves the bright dot to the fifth.
        Scene sceneCopy100 = copyScene(sceneCopy73);
        sceneCopy100.getElement("progress_dot_4").alpha = 0.15f;
        sceneCopy100.getElement("progress_dot_5").alpha = 0.38f;
        sceneCopy100.duration = 0L;

        Scene sceneCopy103 = copyScene(sceneCopy100);
        // A 50 ms linear fade that hides title_4 and applies setTextColor with black to the
        // background.
        sceneCopy103.getElement("title_4").alpha = 0.0f;
        sceneCopy103.getElement("background").setTextColor(Color.BLACK);
        sceneCopy103.duration = 50L;
        sceneCopy103.interpolator = linearInterpolator;

        Scene sceneCopy106 = copyScene(sceneCopy103);
        // Shows the eight photos at 0.65 alpha and lays them out again at full scale.
        sceneCopy106.getElement("splash_1").alpha = 0.65f;
        sceneCopy106.getElement("splash_2").alpha = 0.65f;
        sceneCopy106.getElement("splash_3").alpha = 0.65f;
        sceneCopy106.getElement("splash_4").alpha = 0.65f;
        sceneCopy106.getElement("splash_5").alpha = 0.65f;
        sceneCopy106.getElement("splash_6").alpha = 0.65f;
        sceneCopy106.getElement("splash_7").alpha = 0.65f;
        sceneCopy106.getElement("splash_8").alpha = 0.65f;

        LayoutElement edit_1_FINAL = sceneCopy106.swapElement("edit_1");
        LayoutElement edit_2_FINAL = sceneCopy106.swapElement("edit_2");
        LayoutElement edit_3_FINAL = sceneCopy106.swapElement("edit_3");

        // Bounds are reset from background first so this pass measures from the full background
        // box and not from the box left by the 0.75 pass copied from sceneCopy73.
        LayoutElement splashBg2 = sceneCopy106.getElement("splash_background");
        layoutSplashes(sceneCopy106, splashBg2.setBoundsFrom(sceneCopy106.getElement("background")), splashSize, 1.0f);

        // Ratio of splashSize to the current tile width; a 540 px square and a 270 px wide tile
        // give 2.0.
        float width17 = splashSize / edit_1_FINAL.getWidth();
        // Never added to a scene; a square of splashSize centred on the background that anchors
        // the top-left of the tile stack.
        LayoutElement tmp = newLayer("tmp");
        tmp.setBounds(0.0f, 0.0f, splashSize, splashSize);
        tmp.centerOn(bgRef);
        edit_1_FINAL.scale(width17);
        edit_2_FINAL.scale(width17);
        edit_3_FINAL.scale(width17);
        LayoutElement edit_1_aligned = edit_1_FINAL.alignTopTo(tmp);
        edit_1_aligned.setLeftTop(tmp.left, edit_1_aligned.top).translate(0.0f, 0.0f);
        // Tiles are stacked from the square's top in the order edit_1, edit_3, edit_2, their order
        // after the swap.
        edit_3_FINAL.setLeftTop(edit_1_FINAL.left, edit_1_FINAL.bottom);
        edit_2_FINAL.setLeftTop(edit_3_FINAL.left, edit_3_FINAL.bottom);

        // Unlike the other titles it is white and centred from the start at alpha 0; sceneCopy117
        // fades it in while the tiles fade out.
        LayoutElement title5 = newLayer("title_5");
        title5.setText(loadTitle("title_5"));
        title5.setTextSize(titleTextSize);
        title5.setTextColor(Color.WHITE);
        float f177 = width / 8.0f;
        title5.setBounds(f177, 0.0f, width - f177, 0.0f);
        title5.centerOn(l2a);
        title5.alpha = 0.0f;
        sceneCopy106.addElement(title5);
        sceneCopy106.duration = 700L;
        sceneCopy106.interpolator = wobbleInterpolator;

        // An unchanged copy that holds the wobble layout for 500 ms.
        Scene sceneCopy115 = copyScene(sceneCopy106);
        sceneCopy115.duration = 500L;

        Scene sceneCopy117 = copyScene(sceneCopy115);
        sceneCopy117.getElement("edit_1").alpha = 0.0f;
        sceneCopy117.getElement("edit_2").alpha = 0.0f;
        sceneCopy117.getElement("edit_3").alpha = 0.0f;
        LayoutElement title5_2 = sceneCopy117.getElement("title_5");
        title5_2.alpha = 1.0f;
        sceneCopy117.duration = 500L;

        // The last scene is an unchanged copy of sceneCopy117, with the duration and interpolator
        // a new Scene starts with.
        copyScene(sceneCopy117);
    }

    // Arranges the eight splash photos in a grid around a centred square of the given size
    private void layoutSplashes(Scene scene, LayoutElement bg, float baseSize, float scale) {
        // margin and size both grow or shrink with scale, and bg is scaled before anything is
        // measured from it; at 0.75 with a 540 px base and density 3, size is 405 and margin is
        // 18.
        float margin = toPixels(8.0f) * scale;
        float size = baseSize * scale;
        bg.scale(scale);

        LayoutElement sp1 = scene.getElement("splash_1");
        LayoutElement sp2 = scene.getElement("splash_2");
        LayoutElement sp3 = scene.getElement("splash_3");
        LayoutElement sp4 = scene.getElement("splash_4");
        LayoutElement sp5 = scene.getElement("splash_5");
        LayoutElement sp6 = scene.getElement("splash_6");
        LayoutElement sp7 = scene.getElement("splash_7");
        LayoutElement sp8 = scene.getElement("splash_8");

        // Never added to a scene; a square of size centred on bg that the middle row is placed
        // around.
        LayoutElement center = newLayer("tmpCenterLayer");
        center.setBounds(0.0f, 0.0f, size, size);
        center.centerOn(bg);

        // The side photos are scaled to the square's height; sp4 ends one margin to the left of
        // the square with its top aligned to it, and sp5 starts one margin to its right.
        sp4.scale(size / sp4.getHeight());
        sp4.setLeftTop(center.left, sp4.top).translate(-sp4.getWidth(), 0.0f).translate(-margin, 0.0f).alignTopTo(center);

        sp5.scale(size / sp5.getHeight());
        sp5.setLeftTop(center.right + margin, center.top);

        // The height left above and below the middle row, split in two: with a scaled bg height of
        // 1440, size 405 and margin 18, w = (1440 − 441) / 2 = 499.5.
        float w = (bg.getHeight() - (size + (2.0f * margin))) / 2.0f;
        // The top three photos are scaled to height w and laid side by side, one margin apart,
        // starting at bg's top-left corner.
        sp1.scale(w / sp1.getHeight()).setLeftTop(bg.left, bg.top);
        sp2.scale(w / sp2.getHeight()).setLeftTop(sp1.right + margin, sp1.top);
        sp3.scale(w / sp3.getHeight()).setLeftTop(sp2.right + margin, sp2.top);

        // Offsets the top row left by 0.3 w and the bottom row by 0.87 w, so the two rows are
        // staggered; with w = 499.5 that is about 149.9 and 434.6 px.
        float f18 = 0.3f * w;
        sp1.translate(-f18, 0.0f);
        sp2.translate(-f18, 0.0f);
        sp3.translate(-f18, 0.0f);

        // The bottom row starts one margin below sp4, with the same sizing and spacing as the top
        // row.
        sp6.scale(w / sp6.getHeight()).setLeftTop(bg.left, sp4.bottom + margin);
        sp7.scale(w / sp7.getHeight()).setLeftTop(sp6.right + margin, sp6.top);
        sp8.scale(w / sp8.getHeight()).setLeftTop(margin + sp7.right, sp7.top);

        float f19 = 0.87f * w;
        sp6.translate(-f19, 0.0f);
        sp7.translate(-f19, 0.0f);
        sp8.translate(-f19, 0.0f);
    }

    private static LayoutElement newLayer(String tag) {
        return new LayoutElement(tag);
    }

    /**
     * The indices 1 to 5 must match the loop in buildKeyframes that creates the dots.
     */
    private static void dimProgressDots(Scene scene) {
        for (int i = 1; i < 6; i++) {
            scene.getElement("progress_dot_" + i).alpha = 0.15f;
        }
    }

    /**
     * Returns a scene that copyScene has already registered, so the caller only sets its duration.
     * The overlay takes the tile's bounds at alpha 0.5, and the check is a quarter of the tile in
     * each dimension, placed against it with −4 dp offsets. checkName also serves as the drawable
     * key, so it must be a key of drawableIds.
     */
    private Scene addSelectionStep(Scene scene, String overlayName, String checkName, String editName) {
        Scene next = copyScene(scene);
        LayoutElement element = next.getElement(editName);
        LayoutElement element2 = new LayoutElement(overlayName).setBoundsFrom(element);
        element2.alpha = 0.5f;
        next.addElement(element2);
        LayoutElement element3 = new LayoutElement(checkName).setBitmap(loadBitmap(checkName));
        element3.setBounds(0.0f, 0.0f, element.getWidth() / 4.0f, element.getHeight() / 4.0f);
        next.addElement(element3.placeBelowAligned(element, -toPixels(4.0f), -toPixels(4.0f)));
        return next;
    }

    /**
     * Carries over elements only; duration, interpolator and previous are not set here, which is
     * why callers assign them after each copy. addScene registers the new scene after every scene
     * added before it.
     */
    private Scene copyScene(Scene previous) {
        Scene scene = new Scene();
        for (LayoutElement copy : previous.elements.values()) {
            scene.addElement(copy.copy());
        }
        addScene(scene);
        return scene;
    }

    private float toPixels(float dp) {
        // Multiplies dp by the display density through TypedValue; at density 2.0, 16 dp becomes
        // 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.getDisplayMetrics());
    }

    private Bitmap loadBitmap(String key) {
        // A key missing from drawableIds makes get return null, and unboxing that into int throws
        // NullPointerException.
        int resId = this.drawableIds.get(key);
        if (!this.bitmapCache.containsKey(resId)) {
            // Decodes only on the first request for each resource id; a null result from
            // decodeResource is cached as well, because containsKey then returns true.
            Bitmap bitmap = BitmapFactory.decodeResource(this.resources, resId);
            this.bitmapCache.put(resId, bitmap);
        }
        return this.bitmapCache.get(resId);
    }

    private String loadTitle(String key) {
        // Same unboxing rule as loadBitmap; each string is read from resources once per id and
        // then served from stringCache.
        int resId = this.titleIds.get(key);
        if (!this.stringCache.containsKey(resId)) {
            String str = this.resources.getString(resId);
            this.stringCache.put(resId, str);
        }
        return this.stringCache.get(resId);
    }
}
