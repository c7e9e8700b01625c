/*
 * Lists the modes a gallery adapter and its photo views can run in.
 */
package com.dalnera.layout.gallery;

public enum GalleryMode {
  CHOOSER_GALLERY,
  REPLACE_GALLERY,
  FOLDER_PICKER
}
