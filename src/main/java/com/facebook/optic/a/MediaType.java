package com.facebook.optic.a;

/**
 * The kinds of media file; each names its files with its own prefix and extension.
 */
public enum MediaType {
  /**
   * Files are named IMG_<time>.jpg by OutputMediaFiles.
   */
  MEDIA_TYPE_IMAGE("IMG_", ".jpg");

  final String prefix;
  final String extension;

  MediaType(final String prefix, final String extension) {
    this.prefix = prefix;
    this.extension = extension;
  }
}
