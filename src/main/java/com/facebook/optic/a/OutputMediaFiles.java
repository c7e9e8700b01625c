package com.facebook.optic.a;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output files for media, in a folder of the public Pictures folder.
 */
public final class OutputMediaFiles {

  private OutputMediaFiles() {}

  /**
   * A new file in the folder, named by the media type and the time to the millisecond, e.g.
   * IMG_20240131_235959_123.jpg; null if the folder can't be made.
   */
  public static File getFile(final MediaType mediaType, final String folderName) {
    // Locale.US keeps the digits ASCII whatever the device locale. Two calls in the same
    // millisecond get the same name.
    final String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    return getFile(mediaType, folderName, mediaType.prefix + time + mediaType.extension);
  }

  /** The file of the given name in the folder; null if the folder can't be made. */
  public static File getFile(final MediaType mediaType, final String folderName, final String name) {
    final File folder = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
    // An existing folder is used as is; mkdirs also makes missing parents. If mkdirs fails, e.g. a
    // file stands where the folder should be, the result is null.
    if (!folder.isDirectory() && !folder.mkdirs()) {
      return null;
    }
    // Only named here; the file itself is not created.
    return new File(folder, name);
  }
}
