package com.dalnera.layout.layout;

/**
 * A layout config is a grid and a set of dimensions describing it.
 */
public final class LayoutConfig {
  /**
   * RectLayout divides x by dimensions[0] and y by dimensions[1].
   */
  public int[] dimensions;
  public int[][] grid;

  /**
   * Both arrays are kept by reference.
   */
  LayoutConfig(final int[] dimensions, final int[][] grid) {
    this.dimensions = dimensions;
    this.grid = grid;
  }
}
