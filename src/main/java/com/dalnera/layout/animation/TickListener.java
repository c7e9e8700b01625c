/*
 * Receives from FrameTicker the milliseconds elapsed since the previous frame.
 */
package com.dalnera.layout.animation;

public interface TickListener {
  public void onTick(long delta);
}
