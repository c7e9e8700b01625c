/*
 * Which hint CameraPanel shows; it also picks the view that the hint fade spring updates.
 */
package com.dalnera.layout.camera;

enum TextHintMode {
  NOT_SET,
  NUM_SHOTS_SET,
  GET_READY_TO_SHOOT
}
