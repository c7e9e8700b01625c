/*
 * Builds a CursorLoader over external images that keeps rows with positive or unknown width,
 * newest added first, and turns cursor rows into GalleryItems.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaStoreQuery {
   /**
    * These column names are exactly the ones GalleryItem.fromCursor reads by name.
    */
   public static final String[] PROJECTION = new String[]{"_id", "_data", "orientation", "bucket_id", "bucket_display_name", "date_added", "datetaken"};
   private static final Uri EXTERNAL_URI = MediaStore.Images.Media.getContentUri("external");
   private static int nextId = 0;

   /**
    * Returns 0, 1, 2 and so on over successive calls.
    */
   public static int nextId() {
      return nextId++;
   }

   public static CursorLoader createLoader(Context context) {
      return new CursorLoader(context, EXTERNAL_URI, PROJECTION, "width > 0 OR width IS NULL", null, "date_added DESC");
   }

   // Reads all items with a file path from the cursor
   public static List<GalleryItem> readItems(Cursor cursor) {
      List<GalleryItem> items = new ArrayList<>();

      // Iteration starts from the cursor's current position; a fresh cursor sits before the first
      // row.
      while(cursor.moveToNext()) {
         GalleryItem item = GalleryItem.fromCursor(cursor);
         if (item != null) {
            items.add(item);
         }
      }

      return items;
   }
}
