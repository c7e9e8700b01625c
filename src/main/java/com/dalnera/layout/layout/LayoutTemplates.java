/*
 * Holds a fixed catalogue of grid templates, keyed by a count from 0 to 9, and turns any template
 * into cell rectangles. Each template pairs a grid size with an ordered list of slot sizes, all as
 * {columns, rows} pairs built by makeSize and wrapped by newTemplate. layoutsFor wraps every
 * template for a count in a new RectLayout and, when one is set, merges in a single pending layout
 * kept in static state by setPendingLayout and clearPendingLayout. placeCells packs a template's
 * slots into its grid in list order, each at the first free cell in reading order, and returns one
 * Rect per slot in grid-cell units.
 */
package com.dalnera.layout.layout;

import android.graphics.Rect;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the pending layout is seen by every caller of layoutsFor in the
 * process.
 */
public final class LayoutTemplates {
    /**
     * Filled once by the static initializer and only read afterwards; looking up a count with no
     * key returns null.
     */
    private static final Map<Integer, List<LayoutConfig>> templatesByCount = new HashMap<>();
    /**
     * Null means nothing is pending; while set, layoutsFor puts this same instance into every list
     * it builds.
     */
    private static RectLayout pendingLayout;

    static {
        // Each entry maps a count to its templates: newTemplate(grid size, slot sizes), every size
        // being {columns, rows}, with placeCells packing the slots in the listed order. Count 0
        // maps to an empty list, and counts below 0 or above 9 have no entry at all.
        templatesByCount.put(0, Arrays.asList(new LayoutConfig[0]));
        // Example, the first template: a 2x2 grid with two {2,1} slots places Rect(0,0,2,1), which
        // fills row 0, and then Rect(0,1,2,2) below it.
        templatesByCount.put(1, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(2, 2), new int[][]{makeSize(2, 1), makeSize(2, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 2), makeSize(3, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 1), makeSize(3, 1), makeSize(3, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(2, 3), makeSize(1, 3)}), newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 2), makeSize(1, 2)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 4), makeSize(1, 4), makeSize(1, 4), makeSize(1, 4)}), newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)})}));
        templatesByCount.put(2, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(2, 2), new int[][]{makeSize(2, 1), makeSize(2, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 2), makeSize(3, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 1), makeSize(3, 2)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(2, 3), makeSize(1, 3)}), newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 2), makeSize(1, 2)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 4), makeSize(3, 4)}), newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)})}));
        // Example, the first template: in a 2x2 grid, {2,1} takes row 0 as Rect(0,0,2,1), then the
        // two {1,1} slots take the first free cells of row 1, giving Rect(0,1,1,2) and
        // Rect(1,1,2,2).
        templatesByCount.put(3, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(2, 2), new int[][]{makeSize(2, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 1), makeSize(3, 1), makeSize(3, 1)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(4, 2), makeSize(4, 1), makeSize(4, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 3), makeSize(1, 3), makeSize(1, 3)}), newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 2), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(2, 3), makeSize(4, 6), makeSize(2, 3)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(2, 4), makeSize(2, 2), makeSize(2, 2)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 3), makeSize(2, 1), makeSize(2, 2)})}));
        // Example, the 4x4 template with {3,2},{1,2},{3,2},{1,2}: rows 0 to 1 split into widths 3
        // and 1, and rows 2 to 3 repeat that split.
        templatesByCount.put(4, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(2, 2), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(4, 1), makeSize(4, 1), makeSize(4, 1), makeSize(4, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(3, 2), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 4), makeSize(1, 4), makeSize(1, 4), makeSize(1, 4)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(2, 3), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(2, 3), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(3, 2), makeSize(1, 2), makeSize(3, 2), makeSize(1, 2)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 2), makeSize(2, 1), makeSize(2, 2), makeSize(1, 1)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(3, 2), makeSize(3, 4), makeSize(3, 4), makeSize(3, 2)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(3, 2)})}));
        // Example, the first 12x12 template: {12,8} takes Rect(0,0,12,8), filling rows 0 to 7,
        // then the four {3,4} slots start at row 8 in columns 0, 3, 6 and 9, each ending at row
        // 12.
        templatesByCount.put(5, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(6, 6), new int[][]{makeSize(3, 3), makeSize(3, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3)}), newTemplate(makeSize(5, 5), new int[][]{makeSize(5, 1), makeSize(5, 1), makeSize(5, 1), makeSize(5, 1), makeSize(5, 1)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(12, 8), makeSize(3, 4), makeSize(3, 4), makeSize(3, 4), makeSize(3, 4)}), newTemplate(makeSize(5, 5), new int[][]{makeSize(1, 5), makeSize(1, 5), makeSize(1, 5), makeSize(1, 5), makeSize(1, 5)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(8, 12), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(8, 12), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(3, 2), makeSize(3, 3), makeSize(3, 2), makeSize(3, 3), makeSize(3, 2)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(3, 3), makeSize(3, 2), makeSize(3, 2), makeSize(3, 3), makeSize(3, 2)}), newTemplate(makeSize(8, 8), new int[][]{makeSize(6, 2), makeSize(2, 6), makeSize(2, 6), makeSize(4, 4), makeSize(6, 2)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(3, 4), makeSize(3, 4), makeSize(3, 4), makeSize(3, 4), makeSize(12, 8)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(2, 1), makeSize(2, 1), makeSize(4, 2), makeSize(2, 1), makeSize(2, 1)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(2, 2), makeSize(4, 4), makeSize(2, 2), makeSize(2, 2), makeSize(4, 2)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(4, 4), makeSize(2, 2), makeSize(2, 2), makeSize(4, 2), makeSize(2, 2)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(2, 2), makeSize(4, 2), makeSize(2, 2), makeSize(4, 4), makeSize(2, 2)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(4, 2), makeSize(2, 2), makeSize(4, 4), makeSize(2, 2), makeSize(2, 2)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 2), makeSize(2, 4), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2)})}));
        // Example, the 16x16 template: {16,3} fills rows 0 to 2, the {3,10},{10,10},{3,10} slots
        // fill rows 3 to 12 side by side (3+10+3 = 16 columns), and the two {8,3} slots fill rows
        // 13 to 15.
        templatesByCount.put(6, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(6, 6), new int[][]{makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(3, 2), makeSize(3, 2), makeSize(3, 2), makeSize(3, 2), makeSize(3, 2), makeSize(3, 2)}), newTemplate(makeSize(8, 8), new int[][]{makeSize(4, 5), makeSize(4, 5), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3)}), newTemplate(makeSize(5, 5), new int[][]{makeSize(5, 3), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(8, 6), makeSize(4, 3), makeSize(4, 3), makeSize(8, 6), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(8, 6), makeSize(4, 3), makeSize(4, 3), makeSize(8, 6), makeSize(4, 3)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(2, 2), makeSize(2, 2), makeSize(2, 2), makeSize(2, 4), makeSize(4, 2), makeSize(4, 2)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(6, 6), makeSize(6, 3), makeSize(6, 3), makeSize(6, 6), makeSize(6, 3), makeSize(6, 3)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(16, 3), makeSize(3, 10), makeSize(10, 10), makeSize(3, 10), makeSize(8, 3), makeSize(8, 3)}), newTemplate(makeSize(8, 8), new int[][]{makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(2, 3), makeSize(4, 5), makeSize(4, 5)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(2, 1), makeSize(2, 1), makeSize(2, 2), makeSize(2, 2), makeSize(2, 1), makeSize(2, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(2, 2), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(2, 2), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(2, 2), makeSize(1, 1)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(2, 2), makeSize(1, 1), makeSize(1, 1)})}));
        // Example, the fourth template: {12,6} fills rows 0 to 5, then six {4,3} slots fill rows 6
        // to 8 and 9 to 11, three per band.
        templatesByCount.put(7, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 6), makeSize(4, 6), makeSize(4, 6), makeSize(3, 6), makeSize(3, 6), makeSize(3, 6), makeSize(3, 6)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(6, 4), makeSize(6, 3), makeSize(6, 3), makeSize(6, 4), makeSize(6, 3), makeSize(6, 4), makeSize(6, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(6, 6), makeSize(6, 6), makeSize(6, 3), makeSize(6, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(12, 6), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 4), makeSize(4, 12), makeSize(4, 4), makeSize(4, 4), makeSize(4, 4), makeSize(4, 4), makeSize(4, 4)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(6, 3), makeSize(6, 3), makeSize(8, 6), makeSize(4, 6)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(3, 4), makeSize(4, 6), makeSize(5, 7), makeSize(3, 4), makeSize(4, 6), makeSize(5, 5), makeSize(3, 4)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(3, 8), makeSize(10, 3), makeSize(3, 8), makeSize(10, 10), makeSize(3, 8), makeSize(3, 8), makeSize(10, 3)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(12, 6), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)})}));
        // Example, the sixth template on a 16x16 grid: slots pair up into four bands of height 4,
        // with widths 6+10, 7+9, 8+8 and 9+7, each band summing to the full 16 columns.
        templatesByCount.put(8, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(2, 1), makeSize(2, 1), makeSize(2, 1), makeSize(2, 1), makeSize(2, 1), makeSize(2, 1), makeSize(2, 1), makeSize(2, 1)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(3, 4), makeSize(5, 4), makeSize(8, 4), makeSize(4, 5), makeSize(6, 5), makeSize(6, 5), makeSize(6, 7), makeSize(10, 7)}), newTemplate(makeSize(10, 10), new int[][]{makeSize(10, 4), makeSize(5, 4), makeSize(5, 4), makeSize(2, 2), makeSize(2, 2), makeSize(2, 2), makeSize(2, 2), makeSize(2, 2)}), newTemplate(makeSize(8, 8), new int[][]{makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(2, 2), makeSize(2, 2), makeSize(2, 2), makeSize(2, 2)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(6, 4), makeSize(10, 4), makeSize(7, 4), makeSize(9, 4), makeSize(8, 4), makeSize(8, 4), makeSize(9, 4), makeSize(7, 4)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(10, 4), makeSize(6, 4), makeSize(9, 4), makeSize(7, 4), makeSize(8, 4), makeSize(8, 4), makeSize(7, 4), makeSize(9, 4)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(4, 9), makeSize(4, 8), makeSize(4, 7), makeSize(4, 6), makeSize(4, 10), makeSize(4, 9), makeSize(4, 8), makeSize(4, 7)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(4, 3), makeSize(4, 3), makeSize(6, 6), makeSize(6, 6), makeSize(4, 3), makeSize(4, 3), makeSize(4, 3)}), newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)})}));
        // Example, the 9x9 template: three {3,2} slots fill rows 0 to 1, then {2,5},{5,5},{2,5}
        // fill rows 2 to 6 (2+5+2 = 9 columns), and three more {3,2} slots fill rows 7 to 8.
        templatesByCount.put(9, Arrays.asList(new LayoutConfig[]{newTemplate(makeSize(3, 3), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(4, 2), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(4, 3), makeSize(4, 5), makeSize(4, 6), makeSize(4, 4), makeSize(4, 4), makeSize(4, 4), makeSize(4, 5), makeSize(4, 3), makeSize(4, 2)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 1), makeSize(2, 4), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(12, 12), new int[][]{makeSize(5, 4), makeSize(4, 4), makeSize(3, 4), makeSize(3, 4), makeSize(4, 4), makeSize(5, 4), makeSize(2, 4), makeSize(4, 4), makeSize(6, 4)}), newTemplate(makeSize(4, 4), new int[][]{makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(4, 2), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1), makeSize(1, 1)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(1, 2), makeSize(4, 2), makeSize(1, 2), makeSize(1, 2), makeSize(4, 2), makeSize(1, 2), makeSize(1, 2), makeSize(4, 2), makeSize(1, 2)}), newTemplate(makeSize(16, 16), new int[][]{makeSize(3, 5), makeSize(10, 3), makeSize(3, 5), makeSize(10, 10), makeSize(3, 5), makeSize(3, 5), makeSize(3, 6), makeSize(3, 6), makeSize(10, 3)}), newTemplate(makeSize(6, 6), new int[][]{makeSize(1, 2), makeSize(4, 4), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(1, 2), makeSize(2, 2), makeSize(2, 2), makeSize(1, 2)}), newTemplate(makeSize(9, 9), new int[][]{makeSize(3, 2), makeSize(3, 2), makeSize(3, 2), makeSize(2, 5), makeSize(5, 5), makeSize(2, 5), makeSize(3, 2), makeSize(3, 2), makeSize(3, 2)})}));
    }

    /**
     * Builds a new list on each call, so callers may change it without altering the catalogue.
     * numFiles must be a key of templatesByCount: for any other value get returns null and the
     * for-each throws NullPointerException. For count 0 the result is empty unless a pending
     * layout is set, in which case it holds only that layout.
     */
    public static List<RectLayout> layoutsFor(int numFiles) {
        List<LayoutConfig> templates = templatesByCount.get(numFiles);
        List<RectLayout> ret = new ArrayList<>();
        for (LayoutConfig template : templates) {
            // Each template gets a new RectLayout wrapper on every call.
            ret.add(new RectLayout(template));
        }
        // With nothing pending, the list is exactly one wrapper per template, in catalogue order.
        if (pendingLayout == null) {
            return ret;
        }
        // Insert the pending layout before the first layout with the same config, or append it.
        boolean added = false;
        // Example: with wrappers [A, B, C] and a pending config equal to B's, the pending layout
        // goes to index 1, giving [A, pending, B, C]; the break means only the first match counts.
        // Nothing here ties the pending layout to numFiles, so one matching no template is
        // appended after C.
        for (int i = 0; i < ret.size(); i++) {
            if (ret.get(i).config.equals(pendingLayout.config)) {
                ret.add(i, pendingLayout);
                added = true;
                break;
            }
        }
        if (!added) {
            ret.add(pendingLayout);
        }
        return ret;
    }

    /**
     * Stores the reference as given; passing null has the same effect as clearPendingLayout. The
     * value applies to every later layoutsFor call until it is replaced or cleared.
     */
    public static void setPendingLayout(RectLayout layout) {
        pendingLayout = layout;
    }

    /**
     * True from a setPendingLayout call with a non-null layout until clearPendingLayout or
     * setPendingLayout(null).
     */
    public static boolean hasPendingLayout() {
        return pendingLayout != null;
    }

    public static void clearPendingLayout() {
        pendingLayout = null;
    }

    /**
     * Returns a new two-element array {x, y}; placeCells reads index 0 as a width in columns and
     * index 1 as a height in rows.
     */
    private static int[] makeSize(int x, int y) {
        int[] i = new int[2];
        i[0] = x;
        i[1] = y;
        return i;
    }

    /**
     * Argument order is grid size first, then the slot sizes in the order they are to be packed.
     */
    private static LayoutConfig newTemplate(int[] gridDimens, int[][] slots) {
        return new LayoutConfig(gridDimens, slots);
    }

    /** Places each slot at the first free cell, scanning row by row, and returns the occupied rects. */
    public static List<Rect> placeCells(LayoutConfig layout) {
        // d0 is the grid width in columns and d1 its height in rows.
        int d0 = layout.dimensions[0];
        int d1 = layout.dimensions[1];
        List<Rect> ret = new ArrayList<>();
        // The dimensions {d1, d0} give a d1-by-d0 boolean matrix indexed filled[y][x], that is row
        // first, which is why the order is swapped relative to layout.dimensions.
        boolean[][] filled = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{layout.dimensions[1], layout.dimensions[0]});
        for (int y = 0; y < d1; y++) {
            for (int x = 0; x < d0; x++) {
                filled[y][x] = false;
            }
        }
        boolean foundEmptySpot = false;
        // Slots are placed strictly in list order, so the order of a template's sizes decides the
        // picture. Example: a 6x6 grid with {2,3},{4,6},{2,3} gives Rect(0,0,2,3), then
        // Rect(2,0,6,6) because the first free cell is column 2 of row 0, then Rect(0,3,2,6)
        // because rows 0 to 2 are full.
        for (int[] slot : layout.grid) {
            int[] topPos = new int[2];
            // Reading-order scan: rows top to bottom, columns left to right within a row; the
            // inner break stops at the first free column, and the row flag lets the outer loop
            // stop on that same row.
            for (int y2 = 0; y2 < d1; y2++) {
                boolean foundSpotOnThisRow = false;
                for (int x2 = 0; x2 < d0; x2++) {
                    if (!filled[y2][x2]) {
                        topPos = new int[]{x2, y2};
                        foundEmptySpot = true;
                        foundSpotOnThisRow = true;
                        break;
                    }
                }
                if (foundSpotOnThisRow) {
                    break;
                }
            }
            if (!foundEmptySpot) {
                throw new IllegalStateException("EMPTY SLOT NOT FOUND");
            }
            // Marks slot[0] columns by slot[1] rows starting at the found corner. Cells are not
            // checked before marking, so nothing here stops a slot from covering cells marked by
            // an earlier slot, and a slot reaching past the right or bottom edge throws
            // ArrayIndexOutOfBoundsException.
            for (int y3 = topPos[1]; y3 < topPos[1] + slot[1]; y3++) {
                for (int x3 = topPos[0]; x3 < topPos[0] + slot[0]; x3++) {
                    filled[y3][x3] = true;
                }
            }
            // Rect takes left, top, right, bottom, with right and bottom one past the slot's last
            // cell, all in grid cells rather than pixels; a {2,1} slot at {0,1} becomes
            // Rect(0,1,2,2).
            ret.add(new Rect(topPos[0], topPos[1], topPos[0] + slot[0], topPos[1] + slot[1]));
        }
        // One Rect per slot, in the same order as layout.grid.
        return ret;
    }
}
