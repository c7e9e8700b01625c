/*
 * Reads a gallery item's EXIF orientation, width and height once and turns the orientation tag
 * into a rotation in degrees. The item's exifLoaded flag is set only after every read succeeds. A
 * missing path or an IOException leaves the flag false, so a later call tries again.
 */
package com.dalnera.layout.bounds;

import android.media.ExifInterface;

import com.dalnera.layout.gallery.GalleryItem;

import java.io.IOException;

public class ExifOrientationReader {
    private static final Class<?> TAG = ExifOrientationReader.class;

    public static void readExif(final GalleryItem medium) {
        // Items that were already read return at once and keep the values they have.
        if (medium.exifLoaded) {
            // exif data has already been read for this medium, don't repeat
            return;
        }

        if (medium.path == null) {
            // With no path there is nothing to open, so exifLoaded stays false.
            com.facebook.f.a.a_2.a(TAG, "Encountered a Medium without a valid path");
        } else {
            // read exif data
            try {
                final ExifInterface exif = new ExifInterface(medium.path);
                medium.exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // A missing size tag gives 0 for that dimension rather than keeping the old value.
                medium.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                medium.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                // Only the four plain rotation tags set a degree value. For example,
                // ORIENTATION_ROTATE_90 gives 90. Any other tag value, such as a mirrored one,
                // leaves medium.orientation as it was.
                switch (medium.exifOrientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        // normal orientation
                        medium.orientation = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        medium.orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        medium.orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        medium.orientation = 270;
                        break;
                    default:
                        break;
                }

                // This is reached only if the constructor and all three reads did not throw.
                medium.exifLoaded = true;
            } catch (final IOException e) {
                com.facebook.f.a.a_2.a(TAG, "Failed to retrieve exif data", e);
            }
        }
    }
}
