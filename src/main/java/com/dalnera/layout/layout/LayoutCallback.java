/*
 * Hooks run on the target LayoutView before copying and after drawing.
 */
package com.dalnera.layout.layout;

public interface LayoutCallback {
  public void onPreLayout(LayoutView layoutView);
  public void onPostDraw(LayoutView layoutView);
}
