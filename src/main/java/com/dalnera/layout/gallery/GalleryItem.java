/*
 * Builds photo records either from a MediaStore cursor row or from a plain file, and defines
 * identity by the file uri string alone.
 */
package com.dalnera.layout.gallery;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;

// Metadata of a photo in the gallery
public final class GalleryItem {
    public int mediaId;
    public String key;
    public String path;
    public int orientation;
    public int bucketId;
    public String bucketName;
    public long dateTaken;
    public long dateAdded;
    public boolean cropped;
    public int height;
    public int width;
    public int sortIndex;
    public boolean hidden;
    public Uri uri;
    public boolean fromMediaStore;
    public boolean exifLoaded;
    public int exifOrientation;
    public boolean thumbnailLoadFailed;

    /**
     * Returns null when the _data column is null, so callers must check; other columns are looked
     * up by name on each read.
     */
    public static GalleryItem fromCursor(Cursor cursor) {
        int id = cursor.getColumnIndex("_data");
        String path = cursor.getString(id);
        GalleryItem item = null;
        if (path == null) {
            return item;
        } else {
            item = new GalleryItem();
            id = cursor.getColumnIndex("_id");
            item.mediaId = cursor.getInt(id);
            item.path = path;
            // The uri is built from the file path, so a cursor row and fromFile give the same key
            // for the same path.
            item.uri = Uri.fromFile(new File(item.path));
            item.key = item.uri.toString();
            id = cursor.getColumnIndex("orientation");
            item.orientation = cursor.getInt(id);
            id = cursor.getColumnIndex("bucket_id");
            item.bucketId = cursor.getInt(id);
            id = cursor.getColumnIndex("bucket_display_name");
            item.bucketName = cursor.getString(id);
            id = cursor.getColumnIndex("date_added");
            item.dateAdded = cursor.getLong(id);
            id = cursor.getColumnIndex("datetaken");
            item.dateTaken = cursor.getLong(id);
            item.fromMediaStore = true;
            return item;
        }
    }

    public static GalleryItem fromFile(File file) {
        GalleryItem item = new GalleryItem();
        item.path = file.getAbsolutePath();
        item.uri = Uri.fromFile(file);
        item.key = item.uri.toString();
        item.orientation = 0;
        item.fromMediaStore = false;
        // Nothing is read from the file, so both dates are the current time in milliseconds.
        long date = System.currentTimeMillis();
        item.dateAdded = date;
        item.dateTaken = date;
        return item;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equals = true;
        if (this == other) {
            return equals;
        } else if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        } else {
            GalleryItem galleryItem = (GalleryItem) other;
            // Only the uri string is compared, so two items with different metadata for the same
            // file are equal; uri must be non-null on both.
            return this.uri.toString().equals(galleryItem.uri.toString());
        }
    }

    @Override
    public final int hashCode() {
        // Matches equals by hashing the same uri string, which keeps hash sets and maps
        // consistent.
        return this.uri.toString().hashCode();
    }
}
